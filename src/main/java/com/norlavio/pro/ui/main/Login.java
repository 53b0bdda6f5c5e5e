/*
 * Login entry screen. If UserSetting holds a non-empty token, it jumps straight to MainActivity
 * and finishes. Otherwise its single logo button opens WeiXinLoginActivity and finishes this
 * screen.
 */
package com.norlavio.pro.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.norlavio.mivoide.R;
import com.norlavio.mivoide.wxapi.WeiXinLoginActivity;
import com.norlavio.pro.ui.base.activity.MainActivity;
import com.norlavio.pro.ui.tools.setting.UserSetting;

public class Login extends Activity implements View.OnClickListener {

	private ImageButton bt_logo;
	private String mLogin_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		bt_logo = (ImageButton) findViewById(R.id.bt_logo);
		bt_logo.setOnClickListener(this);
		UserSetting userSetting = new UserSetting();
		// The click listener is already attached, but with a token the finish call closes the
		// screen at once; an empty token keeps it open for the logo button.
		if (!userSetting.token.equals("")) {
			startActivity(new Intent(Login.this, MainActivity.class));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_logo:
			startActivity(new Intent(Login.this, WeiXinLoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

}

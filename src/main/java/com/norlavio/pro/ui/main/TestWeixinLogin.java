/*
 * Two-button screen that routes between login steps: the back button returns to Login and the
 * login text opens Enroll, and each finishes this activity so only the next screen stays on the
 * back stack. initView must run after setContentView, since it looks the views up in that layout.
 */
package com.norlavio.pro.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavio.mivoide.R;

/**
 * 模拟微信登录
 */
public class TestWeixinLogin extends Activity implements View.OnClickListener {

	private TextView weixin_login;
	private ImageButton weinxin_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_weixin_login_activity);
		initView();
	}

	public void initView() {
		weixin_login = (TextView) findViewById(R.id.weixin_login);
		weinxin_back = (ImageButton) findViewById(R.id.weinxin_back);
		weixin_login.setOnClickListener(this);
		weinxin_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weinxin_back:
			startActivity(new Intent(this, Login.class));
			finish();
			break;
		case R.id.weixin_login:
			startActivity(new Intent(this, Enroll.class));
			finish();
			break;

		default:
			break;
		}
	}
}

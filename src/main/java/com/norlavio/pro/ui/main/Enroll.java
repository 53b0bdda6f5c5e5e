/*
 * Enrollment confirm screen. The back button returns to Login, while the confirm button writes a
 * fixed login_state string into the private "SP" preferences file and opens MainActivity. Both
 * buttons finish this activity after starting the next one, so it does not stay on the back stack.
 */
package com.norlavio.pro.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.activity.MainActivity;

public class Enroll extends Activity implements View.OnClickListener {

	ImageButton enroll_back;
	ImageButton enroll_ok;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enroll_activity);
		sp = getSharedPreferences("SP", Activity.MODE_PRIVATE);
		initView();
	}

	public void initView() {
		enroll_back = (ImageButton) findViewById(R.id.enroll_back);
		enroll_ok = (ImageButton) findViewById(R.id.enroll_ok);
		enroll_back.setOnClickListener(this);
		enroll_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enroll_back:
			startActivity(new Intent(this, Login.class));
			finish();
			break;
		case R.id.enroll_ok:
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("login_state", "34sad32e23e2e234e");
			// commit writes synchronously, so the value is stored before MainActivity starts.
			editor.commit();
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}

	}
}

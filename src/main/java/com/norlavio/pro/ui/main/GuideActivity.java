package com.norlavio.pro.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norlavio.mivoide.R;
import com.norlavio.mivoide.wxapi.WeiXinLoginActivity;

/**
 * Intro pages shown on the first launch. A tap shows the next page; a tap on the last page, or
 * on 立即体验, opens the WeChat login and closes the guide.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private ViewFlipper vp_guide;
	private TextView vg_guide_skip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		vp_guide = (ViewFlipper) findViewById(R.id.vp_guide);
		vg_guide_skip = (TextView) findViewById(R.id.vg_guide_skip);
		vp_guide.setOnClickListener(this);
		vg_guide_skip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vp_guide:
			if (vp_guide.getDisplayedChild() < vp_guide.getChildCount() - 1) {
				vp_guide.showNext();
			} else {
				goLogin();
			}
			break;
		case R.id.vg_guide_skip:
			goLogin();
			break;
		}
	}

	private void goLogin() {
		startActivity(new Intent(this, WeiXinLoginActivity.class));
		finish();
	}

}

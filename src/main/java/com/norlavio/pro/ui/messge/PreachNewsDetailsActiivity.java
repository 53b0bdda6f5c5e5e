/*
 * Shows the preach-session details screen: onCreate registers the activity with AppManager, binds
 * the back button and title, sets the title text and makes the back button finish the activity
 * through Util.
 */
package com.norlavio.pro.ui.messge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;

public class PreachNewsDetailsActiivity extends BaseActivity implements View.OnClickListener{
	private ImageButton but_msg_back;
	private TextView show_class_name;
	private TextView complay_name;
	private TextView complay_type;
	private TextView start_time;
	private TextView messge_content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(PreachNewsDetailsActiivity.this);
		setContentView(R.layout.preach_news_details_activity);
		// Order matters: initView and setListener dereference the two views findViewById assigns.
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		but_msg_back = (ImageButton) this.findViewById(R.id.but_msg_back);
		show_class_name = (TextView) this.findViewById(R.id.show_class_name);
	}

	@Override
	protected void initView() {
		show_class_name.setText("宣讲会消息详情");
	}

	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other ids fall to default and do nothing.
		switch (v.getId()) {
		case R.id.but_msg_back:
			Util.finishActivity(PreachNewsDetailsActiivity.this);
			break;

		default:
			break;
		}
	}
}

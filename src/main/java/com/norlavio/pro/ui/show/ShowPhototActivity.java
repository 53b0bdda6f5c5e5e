/*
 * Screen with a back button, a company icon, three text fields and a follow-style button. onCreate
 * registers it with AppManager, binds the views and attaches this activity as the listener of the
 * two buttons. initView leaves the views as the layout defines them.
 */
package com.norlavio.pro.ui.show;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;

public class ShowPhototActivity extends BaseActivity implements View.OnClickListener {

	private Button go_back,add_attention;

	private ImageView companly_icon;
	
	private TextView companly_name,complany_type,start_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.show_photo_trailer_activity);
		// Must come before setListener, which dereferences go_back and add_attention.
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		go_back = (Button) findViewById(R.id.go_back);
		companly_icon = (ImageView) findViewById(R.id.companly_icon);
		companly_name = (TextView) findViewById(R.id.companly_name);
		complany_type = (TextView) findViewById(R.id.complany_type);
		start_time = (TextView) findViewById(R.id.start_time);
		add_attention = (Button) findViewById(R.id.add_attention);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setListener() {
		go_back.setOnClickListener(this);
		add_attention.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			Util.finishActivity(this);
			break;
		case R.id.add_attention:
			// Every tap sets this same fixed text, and nothing here switches it back.
			add_attention.setText("-关注");
			break;
		default:
			break;
		}
	}

}

/*
 * Shows the message centre: two count badges and buttons that open the interview and
 * preach-session message screens. onCreate registers the activity with AppManager, binds the
 * views, sets the title, starts the count request and then wires the three buttons.
 * getMessageNumber sends the stored token through AsyncWebServer and, on success, writes both
 * counts into their badge text views, making each badge visible only when its count is nonzero.
 */
package com.norlavio.pro.ui.messge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.messge.bean.MessgeListBean;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 消息中心界面，显示面试和宣讲会消息数量
 * </p>
 * 
 */
public class MessgeActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton but_msg_back;
	private TextView show_class_name;
	private ImageButton msg_goto_mian;
	private ImageButton msg_goto_xuan;
	private UserSetting userSetting;
	private AsyncWebServer mAWs;
	private TextView message_yuan_text_mian;
	private TextView message_yuan_text_xuan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(MessgeActivity.this);
		setContentView(R.layout.messge_activity);
		// Order matters: initView and setListener use the views, mAWs and userSetting assigned by
		// findViewById.
		findViewById();
		initView();
		setListener();
		
	}
	@Override
	protected void findViewById() {
		message_yuan_text_mian = (TextView) this.findViewById(R.id.message_yuan_text_mian);
		message_yuan_text_xuan = (TextView) this.findViewById(R.id.message_yuan_text_xuan);
		but_msg_back = (ImageButton) this.findViewById(R.id.but_msg_back);
		show_class_name = (TextView) findViewById(R.id.show_class_name);
		msg_goto_mian = (ImageButton) this.findViewById(R.id.msg_goto_mian);
		msg_goto_xuan = (ImageButton) this.findViewById(R.id.msg_goto_xuan);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
		
	}

	@Override
	protected void initView() {
		show_class_name.setText("消息中心");
		
		// The request is only started here; the badges change later, when the callback runs.
		getMessageNumber();
		List<MessgeListBean> list = new ArrayList<MessgeListBean>();
		MessgeListBean bean = new MessgeListBean();
		bean.setImage("R.drawable.resume_point");
		bean.setMessge_name("苹果");
		bean.setMessge_type("秋季大会");
		bean.setStart_time("2015.124");
		bean.setSub_time("剩余一天");
		list.add(bean);
}

	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);
		msg_goto_xuan.setOnClickListener(this);
		msg_goto_mian.setOnClickListener(this);
	}
	public void getMessageNumber() {
		mAWs.getMessageNumber(userSetting.token,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String response) {
						if (response == null || response.equals("")) {
							return;
						}
						try {
							JSONObject obj = new JSONObject(response);
							// Both counts are read before any view is touched, so if either key is
							// missing the JSONException leaves both badges exactly as they were.
							int view_count = obj.getInt("view_count");
							int metting_count = obj.getInt("metting_count");
							
							
							// The text is set even for zero, so a hidden badge still holds "0".
							message_yuan_text_mian.setText(String.valueOf(view_count));
							message_yuan_text_xuan.setText(String.valueOf(metting_count));
							
							
							// Badges are only ever made visible, never hidden; for example
							// view_count 0 and metting_count 3 shows just the second badge, with
							// the first keeping its layout visibility.
							if (view_count!=0) {
								message_yuan_text_mian.setVisibility(View.VISIBLE);
								
							}
							if (metting_count !=0) {
								message_yuan_text_xuan.setVisibility(View.VISIBLE);
								
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored and the badges keep their current state.
					@Override
					public void onWebserviceException(HttpException error,
							String msg) {

					}

				});
	}
	@Override
	public void onClick(View v) {
		// Back finishes through Util; the two entry buttons open InterviewNewsActivity and
		// PreachNewsActivity with openActivity.
		switch (v.getId()) {
		case R.id.but_msg_back:
			Util.finishActivity(MessgeActivity.this);
			break;
		case R.id.msg_goto_mian:
			openActivity(InterviewNewsActivity.class);
			break;
		case R.id.msg_goto_xuan:
			openActivity(PreachNewsActivity.class);
			break;

		default:
			break;
		}
	}
}

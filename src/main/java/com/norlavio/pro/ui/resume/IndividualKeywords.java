/*
 * Edits the keyword step of the resume. In modify mode the field is pre-filled from
 * ResumeActivity.resumeInfo. On the next button postJobKeyword first finishes or opens
 * LanguageAbilityActivity, then sends the text through updateJobKeyword. A non-empty success reply
 * caches the sent keywords.
 */
package com.norlavio.pro.ui.resume;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

/**
 * 个人简历(专长关键字)
 * 
 */
public class IndividualKeywords extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate to the latest instance, so other code can reach this screen.
	 */
	public static IndividualKeywords instance = null;
	ImageButton but_user_title_or_next_back, but_user_title_or_next_go;
	private TextView but_user_title_or_next_go_text;
	ImageView layout_user_title_or_next_step8;
	private EditText keywords;
	private UserSetting userSetting;
	public AsyncWebServer mAWs;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.individual_keywords_activity);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		layout_user_title_or_next_step8 = (ImageView) findViewById(R.id.layout_user_title_or_next_step8);
		but_user_title_or_next_back = (ImageButton) findViewById(R.id.but_user_title_or_next_back);
		but_user_title_or_next_go = (ImageButton) findViewById(R.id.but_user_title_or_next_go);
		but_user_title_or_next_go_text = (TextView) findViewById(R.id.but_user_title_or_next_go_text);
		keywords = (EditText) findViewById(R.id.individual_keywords_edit);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
	}

	@Override
	protected void initView() {
		// The button label and pre-fill apply only in modify mode; otherwise the field starts as
		// the layout defines it.
		if (Constants.MODIFY.equals("true")) {
			but_user_title_or_next_go_text.setText("保存");
			if(ResumeActivity.resumeInfo.getKeywords() != null){
				keywords.setText(ResumeActivity.resumeInfo.getKeywords());
			}
		}
		layout_user_title_or_next_step8.setImageResource(R.drawable.resume_point);
	}

	@Override
	protected void setListener() {
		but_user_title_or_next_go.setOnClickListener(this);
		but_user_title_or_next_back.setOnClickListener(this);
	}

	/**
	 * Leaves or moves on before sending. finish() only schedules closing, so the text read below
	 * still comes from this screen's field.
	 */
	public void postJobKeyword() {
		if (Constants.MODIFY.equals("true")) {
			finish();
		} else {
			Util.changeActivityForResult(mContext,
					LanguageAbilityActivity.class, null, 1000);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_ont);
		}
		// Final so the handler can cache exactly the text that was sent. An empty field is sent as
		// an empty string.
		final String mKeywords = keywords.getText().toString();
		mAWs.updateJobKeyword(userSetting.token, userSetting.resumeId, mKeywords,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String str) {
						// Only a non-empty reply updates the cache. Failures are shown.
						if (str != null && !str.equals("")) {
							XLog.d("TEST", "请求成功 str = " + str);
							ResumeActivity.resumeInfo.setKeywords(mKeywords);
						}
					}

					@Override
					public void onWebserviceException(
							HttpException exception, String str) {
						// The failure message is logged and shown; the cached keywords stay as
						// they were.
						XLog.d("TEST", "请求失败 msg = " + str);
						Util.showToast(mContext, str);
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_user_title_or_next_back:
			// Closes without sending the keywords.
			Util.finishActivity(this);
			overridePendingTransition(R.anim.slide_ont, R.anim.slide_right_out);
			break;
		case R.id.but_user_title_or_next_go:
			postJobKeyword();
			break;
		default:
			break;
		}
	}

}

/*
 * Lets the user choose one of three job types. Tapping a row checks its box and clears the other
 * two, and in modify mode the box is pre-checked from the cached job_type_info list. On the next
 * button postJobType first finishes or opens CoverLetterActivity, then sends the choice through
 * updateJobType. A non-empty success reply stores the plain-text list in
 * ResumeActivity.resumeInfo.
 */
package com.norlavio.pro.ui.resume;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.utils.CharsetUtil;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

/**
 * 个人简历(求职类型)
 * 
 */
public class HireTypeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate to the latest instance, so other code can reach this screen.
	 */
	public static HireTypeActivity instance = null;
	ImageButton but_user_title_or_next_back, but_user_title_or_next_go;
	private TextView but_user_title_or_next_go_text;
	ImageView layout_user_title_or_next_step6;
	private RelativeLayout hire_type_layout_quan, hire_type_layout_jian,
			hire_type_layout_shixi;
	private ArrayList listJobTypeInfo;
	private UserSetting userSetting;
	public AsyncWebServer mAWs;
	private CheckBox hire_type_quan, hire_type_jian, hire_type_shixi;
	private ArrayList plainJobTypeInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.hire_type_activity);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		layout_user_title_or_next_step6 = (ImageView) findViewById(R.id.layout_user_title_or_next_step6);
		but_user_title_or_next_back = (ImageButton) findViewById(R.id.but_user_title_or_next_back);
		but_user_title_or_next_go = (ImageButton) findViewById(R.id.but_user_title_or_next_go);
		but_user_title_or_next_go_text = (TextView) findViewById(R.id.but_user_title_or_next_go_text);
		hire_type_layout_quan = (RelativeLayout) findViewById(R.id.hire_type_layout_quan);
		hire_type_layout_jian = (RelativeLayout) findViewById(R.id.hire_type_layout_jian);
		hire_type_layout_shixi = (RelativeLayout) findViewById(R.id.hire_type_layout_shixi);

		hire_type_quan = (CheckBox) findViewById(R.id.hire_type_quan);
		hire_type_jian = (CheckBox) findViewById(R.id.hire_type_jian);
		hire_type_shixi = (CheckBox) findViewById(R.id.hire_type_shixi);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
		listJobTypeInfo = new ArrayList();
		plainJobTypeInfo = new ArrayList();
	}

	@Override
	protected void initView() {
		if (Constants.MODIFY.equals("true")) {
			but_user_title_or_next_go_text.setText("保存");
			if (ResumeActivity.resumeInfo.job_type_info != null) {
				String job_type_info = "";
				int len = ResumeActivity.resumeInfo.job_type_info.size();
				for(int i = 0; i < len; i++){
					job_type_info += ResumeActivity.resumeInfo.job_type_info.get(i) + "/";
				}
				// An empty list leaves "", where lastIndexOf returns -1 and substring(0, -1) would
				// throw.
				if(!job_type_info.equals("")){
					job_type_info = job_type_info.substring(0, job_type_info.lastIndexOf("/"));
				}
				
				if(job_type_info.equals("全职")){
					hire_type_quan.setChecked(true);
				}
				if(job_type_info.equals("兼职")){
					hire_type_jian.setChecked(true);
				}
				if(job_type_info.equals("实习/带薪实习")){
					hire_type_shixi.setChecked(true);
				}
			}
		}
		layout_user_title_or_next_step6.setImageResource(R.drawable.resume_point);
	}

	@Override
	protected void setListener() {
		but_user_title_or_next_go.setOnClickListener(this);
		but_user_title_or_next_back.setOnClickListener(this);
		hire_type_layout_quan.setOnClickListener(this);
		hire_type_layout_jian.setOnClickListener(this);
		hire_type_layout_shixi.setOnClickListener(this);
	}

	/**
	 * Navigation comes first. The request is sent afterwards, and its reply only updates the
	 * cache.
	 */
	public void postJobType() {
		if (Constants.MODIFY.equals("true")) {
			finish();
		} else {
			Util.changeActivityForResult(mContext,
					CoverLetterActivity.class, null, 1000);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_ont);
		}
		
		// With the second box checked it sends that option; otherwise the third if checked;
		// otherwise the first, which also covers the case where no box is checked.
		String hire_type = "全职";
		if(hire_type_jian.isChecked()){
			hire_type = "兼职";	
		}else if(hire_type_shixi.isChecked()){
			hire_type = "实习/带薪实习";		
		}
		// listJobTypeInfo carries the encoded text sent to the server. plainJobTypeInfo
		// carries the plain text stored locally on success. Both lists are made anew on each
		// call, so a second tap sends only its own choice.
		listJobTypeInfo = new ArrayList();
		plainJobTypeInfo = new ArrayList();
		// The server gets text encoded by CharsetUtil.encodeUnicode, while the cache keeps the
		// unencoded text.
		listJobTypeInfo.add(CharsetUtil.encodeUnicode(hire_type));
		plainJobTypeInfo.add(hire_type);
		mAWs.updateJobType(userSetting.token, userSetting.resumeId, listJobTypeInfo,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String str) {
						// A null or empty reply leaves the cached list unchanged.
						if (str != null && !str.equals("")) {
							XLog.d("TEST", "请求成功 str = " + str);
							ResumeActivity.resumeInfo.setJob_type_info(plainJobTypeInfo);
						}
					}

					@Override
					public void onWebserviceException(
							HttpException exception, String str) {
						// The failure message is logged and shown; the cache is not changed.
						XLog.d("TEST", "请求失败 msg = " + str);
						Util.showToast(mContext, str);
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The three rows act as a single-choice group: each tap checks one box and clears the
		// other two.
		case R.id.hire_type_layout_quan:
			hire_type_quan.setChecked(true);
			hire_type_jian.setChecked(false);
			hire_type_shixi.setChecked(false);
			break;
		case R.id.hire_type_layout_jian:
			hire_type_quan.setChecked(false);
			hire_type_jian.setChecked(true);
			hire_type_shixi.setChecked(false);
			break;
		case R.id.hire_type_layout_shixi:
			hire_type_quan.setChecked(false);
			hire_type_jian.setChecked(false);
			hire_type_shixi.setChecked(true);
			break;
		case R.id.but_user_title_or_next_back:
			Util.finishActivity(this);
			overridePendingTransition(R.anim.slide_ont, R.anim.slide_right_out);
			break;
		case R.id.but_user_title_or_next_go:
			postJobType();
			break;
		default:
			break;
		}
	}

}

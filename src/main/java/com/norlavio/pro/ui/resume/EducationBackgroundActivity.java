/*
 * Edits the education step of the resume. In modify mode (Constants.MODIFY is "true") the fields
 * are pre-filled from the shared ResumeActivity.resumeInfo. Degree and graduation state are picked
 * through WheelDialog, which is opened for a result and read back in onActivityResult. The next
 * button posts the form through AsyncWebServer.updateEducationExperience. On a non-empty success
 * reply the cache, including the returned entry id, is updated, and the screen either finishes
 * (modify mode) or opens ProfessionalBackgroundActivity.
 */
package com.norlavio.pro.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.norlavio.pro.ui.view.wheel.WheelDialog;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人简历(教育背景)
 * 
 */
public class EducationBackgroundActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate to the most recently created instance, so other code can reach this screen
	 * through the class.
	 */
	public static EducationBackgroundActivity instance = null;
	ImageButton but_user_title_or_next_back, but_user_title_or_next_go;
	private TextView but_user_title_or_next_go_text;
	ImageView layout_user_title_or_next_step3;
	private RelativeLayout education_graduation_state_layout,
			education_best_layout;
	private UserSetting userSetting;
	public AsyncWebServer mAWs;
	public EditText degree, school_name, is_grad, major_name;

	/**
	 * The three setup calls must run in this order, because initView and setListener use the views
	 * that findViewById looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		instance = this;
		setContentView(R.layout.education_back_activtiy);
		findViewById();
		initView();
		setListener();
	}

	protected void findViewById() {
		education_graduation_state_layout = (RelativeLayout) findViewById(R.id.education_graduation_state_layout);
		education_best_layout = (RelativeLayout) findViewById(R.id.education_best_layout);
		layout_user_title_or_next_step3 = (ImageView) findViewById(R.id.layout_user_title_or_next_step3);
		but_user_title_or_next_back = (ImageButton) findViewById(R.id.but_user_title_or_next_back);
		but_user_title_or_next_go = (ImageButton) findViewById(R.id.but_user_title_or_next_go);
		but_user_title_or_next_go_text = (TextView) findViewById(R.id.but_user_title_or_next_go_text);
		degree = (EditText) findViewById(R.id.education_best_edit);
		school_name = (EditText) findViewById(R.id.education_school_edit);
		is_grad = (EditText) findViewById(R.id.education_graduation_state_edit);
		major_name = (EditText) findViewById(R.id.education_major_edit);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
	}

	/**
	 * Fills the form only in modify mode. An is_grad value other than 0 or 1 leaves str_is_grad
	 * null, and setText(null) shows an empty field.
	 */
	protected void initView() {
		if (Constants.MODIFY.equals("true")) {
			but_user_title_or_next_go_text.setText("保存");
			if (ResumeActivity.resumeInfo.getDegree() != null) {
				degree.setText(ResumeActivity.resumeInfo.getDegree());
			}
			if (ResumeActivity.resumeInfo.getSchool_name() != null) {
				school_name.setText(ResumeActivity.resumeInfo.getSchool_name());
			}
			String str_is_grad = null;
			if (ResumeActivity.resumeInfo.getIs_grad() == 0) {
				str_is_grad = "否";
			}
			if (ResumeActivity.resumeInfo.getIs_grad() == 1) {
				str_is_grad = "是";
			}
			is_grad.setText(str_is_grad);

			if (ResumeActivity.resumeInfo.getMajor_name() != null) {
				major_name.setText(ResumeActivity.resumeInfo.getMajor_name());
			}
		}
		// Marks this step in the step indicator, in both modes.
		layout_user_title_or_next_step3.setImageResource(R.drawable.resume_point);
	}

	protected void setListener() {
		but_user_title_or_next_go.setOnClickListener(this);
		but_user_title_or_next_back.setOnClickListener(this);
		education_best_layout.setOnClickListener(this);
		education_graduation_state_layout.setOnClickListener(this);
	}

	/**
	 * Collects the form and sends it. Any graduation text other than "是", including empty, is sent
	 * as 0. With no cached edu id the request carries "0"; after a successful save the returned id
	 * is cached, so later saves carry that id instead.
	 */
	public void postEducation() {
		int mType = 1;
		String mMajorName = major_name.getText().toString();
		String mDegree = degree.getText().toString();
		String mSchoolName = school_name.getText().toString();
		// Start and end dates are constants and are not read from the form.
		String mStartDate = "2016-09-01";
		String mEndDate = "2020-06-01";
		// 是-1, 否-0
		int mIsGrad = 0;
		if (is_grad.getText().toString().equals("是")) {
			mIsGrad = 1;
		}
		// mIsGrad is reassigned and so cannot be captured by the anonymous handler; this unchanged
		// copy can.
		int isGrad = mIsGrad;

		String id = null;
		String edu_id = "0";
		id = ResumeActivity.resumeInfo.getEdu_info_id();
		if (id != null) {
			edu_id = ResumeActivity.resumeInfo.getEdu_info_id();
		}
		// The call is asynchronous: the handler runs once the reply arrives, after this method has
		// returned.
		mAWs.updateEducationExperience(edu_id, userSetting.token,
				userSetting.resumeId, mMajorName, mDegree, mSchoolName,
				mStartDate, mEndDate, mIsGrad, mType,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String str) {
						// A null or empty reply does nothing: no cache update, no navigation and
						// no toast.
						if (str != null && !str.equals("")) {

							XLog.d("TEST", "请求成功 str = " + str);
							ResumeActivity.resumeInfo.setMajor_name(mMajorName);
							ResumeActivity.resumeInfo.setDegree(mDegree);
							ResumeActivity.resumeInfo.setSchool_name(mSchoolName);
							ResumeActivity.resumeInfo.setIs_grad(isGrad);
							// The entry's id, so the next save updates this entry instead of adding one.
							try {
								ResumeActivity.resumeInfo.setEdu_info_id(new JSONObject(str).getString("id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (Constants.MODIFY.equals("true")) {
								finish();
							} else {
								// Request code 1000 is passed to the next step.
								Util.changeActivityForResult(mContext,
										ProfessionalBackgroundActivity.class,
										null, 1000);
								overridePendingTransition(
										R.anim.slide_right_in,
										R.anim.slide_ont);
							}
						}
					}

					@Override
					public void onWebserviceException(
							HttpException exception, String str) {
						// The server's message is both logged and shown to the user.
						XLog.d("TEST", "请求失败 msg = " + str);
						Util.showToast(mContext, str);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.education_best_layout:
			// Preselects the option that matches the current text. For example, "本科" gives index
			// 1. Text not in the list keeps index 0 and "大专".
			String[] str_array = { "大专", "本科", "博士", "硕士" };
			String str_item = "大专";
			int current_item = 0;
			if (!degree.getText().toString().equals("")
					|| degree.getText().toString() != null) {
				int len = str_array.length;
				for (int i = 0; i < len; i++) {
					if (str_array[i].equals(degree.getText().toString())) {
						current_item = i;
						str_item = str_array[i];
					}
				}
			}
			// The extras carry the options, the preselected index and text, and "code", the value
			// that onActivityResult later compares against resultCode to tell the two pickers
			// apart.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("current_item", current_item);
			bundle.putInt("code", Constants.closeDegreeActivity);
			bundle.putString("str_item", str_item);
			bundle.putStringArray("str_array", str_array);
			intent.putExtras(bundle);
			intent.setClass(EducationBackgroundActivity.this,
					WheelDialog.class);
			startActivityForResult(intent, Constants.openActivity);
			overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_ont);
			break;
		case R.id.education_graduation_state_layout:
			// Same flow as the degree picker, over two options, with index 0 as the default.
			String[] str_array1 = { "是", "否" };
			String str_item1 = "是";
			int current_item1 = 0;
			if (!is_grad.getText().toString().equals("")
					|| is_grad.getText().toString() != null) {
				int len = str_array1.length;
				for (int i = 0; i < len; i++) {
					if (str_array1[i].equals(is_grad.getText().toString())) {
						current_item1 = i;
						str_item1 = str_array1[i];
					}
				}
			}
			Intent intent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putInt("current_item", current_item1);
			bundle1.putInt("code", Constants.closeGraduationStateActivity);
			bundle1.putString("str_item", str_item1);
			bundle1.putStringArray("str_array", str_array1);
			intent1.putExtras(bundle1);
			intent1.setClass(EducationBackgroundActivity.this,
					WheelDialog.class);
			startActivityForResult(intent1, Constants.openActivity);
			overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_ont);
			break;
		case R.id.but_user_title_or_next_back:
			// Closes without saving; the form content is not posted.
			Util.finishActivity(this);
			overridePendingTransition(R.anim.slide_ont, R.anim.slide_right_out);
			break;
		case R.id.but_user_title_or_next_go:
			postEducation();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Holds the picked text for either field, not only the degree.
		String mDegree = null;
		if (Constants.openActivity == requestCode) {
			if (Constants.closeDegreeActivity == resultCode) {
				mDegree = data.getBundleExtra("bundle").getString("str");
				degree.setText(mDegree);
			}
			if (Constants.closeGraduationStateActivity == resultCode) {
				mDegree = data.getBundleExtra("bundle").getString("str");
				is_grad.setText(mDegree);
			}
		}
	}

}

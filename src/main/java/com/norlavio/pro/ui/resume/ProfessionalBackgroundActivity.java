/*
 * This activity is the résumé step for one work-experience entry: employer, position, start date
 * and whether the user still works there. When Constants.MODIFY is "true", it fills the fields
 * from the shared ResumeActivity.resumeInfo and closes after saving; otherwise it moves on to
 * InterestActivity. The next button saves the entry through AsyncWebServer if the experience
 * checkbox is ticked and deletes it if not. Successful responses are written back into resumeInfo,
 * so later steps see the same values. The start date is picked in WheelDate and comes back through
 * onActivityResult.
 */
package com.norlavio.pro.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.DateUtil;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.wheel.WheelDate;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalBackgroundActivity extends BaseActivity implements View.OnClickListener {

	private EditText start_date, employer, position;
	private RelativeLayout education_major_layout;
	private RelativeLayout professional_employer_layout, professional_employer_job_layout;
	private View professional_employer_line2, professional_employer_line1, professional_employer_line;
	private CheckBox professional_have_job_exp_checkbox;
	private CheckBox professional_job_ing;
	/**
	 * Assigned the most recently created instance of this activity in onCreate.
	 */
	public static ProfessionalBackgroundActivity instance = null;
	ImageView layout_user_title_or_next_step4;
	ImageButton but_user_title_or_next_back, but_user_title_or_next_go;
	private UserSetting userSetting;
	private TextView but_user_title_or_next_go_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		setContentView(R.layout.professional_background_activity);

		// Must run before initView and setListener, since both dereference the view fields
		// assigned here.
		findViewById();

		initView();

		setListener();

	}

	/**
	 * 查找View
	 */
	@Override
	protected void findViewById() {

		professional_employer_line2 = findViewById(R.id.professional_employer_line2);
		professional_employer_line1 = findViewById(R.id.professional_employer_line1);
		professional_employer_line = findViewById(R.id.professional_employer_line);
		professional_employer_layout = (RelativeLayout) findViewById(R.id.professional_employer_layout);
		professional_employer_job_layout = (RelativeLayout) findViewById(R.id.professional_employer_job_layout);
		professional_have_job_exp_checkbox = (CheckBox) findViewById(R.id.professional_have_job_exp_checkbox);
		professional_job_ing = (CheckBox) findViewById(R.id.professional_job_ing);
		education_major_layout = (RelativeLayout) findViewById(R.id.education_major_layout);
		layout_user_title_or_next_step4 = (ImageView) findViewById(R.id.layout_user_title_or_next_step4);
		but_user_title_or_next_back = (ImageButton) findViewById(R.id.but_user_title_or_next_back);
		but_user_title_or_next_go = (ImageButton) findViewById(R.id.but_user_title_or_next_go);
		but_user_title_or_next_go_text = (TextView) findViewById(R.id.but_user_title_or_next_go_text);

		employer = (EditText) findViewById(R.id.professional_employer_edit);
		position = (EditText) findViewById(R.id.professional_employer_job_edit);

		start_date = (EditText) findViewById(R.id.professional_start_date);

		// Supplies the token and resumeId sent with both the save and the delete request.
		userSetting = new UserSetting();

		mAWs = AsyncWebServer.getInstance();

	}

	public AsyncWebServer mAWs;

	/**
	 * 数据获取与逻辑部分
	 */
	@Override
	protected void initView() {

		// In modify mode, the button reads "保存" and the fields show what resumeInfo already holds.
		if (Constants.MODIFY.equals("true")) {
			but_user_title_or_next_go_text.setText("保存");
			String mEmployer = null;
			String mPosition = null;

			if (ResumeActivity.resumeInfo.getEmployer() != null) {
				employer.setText(ResumeActivity.resumeInfo.getEmployer());
				mEmployer = ResumeActivity.resumeInfo.getEmployer();
			}

			if (ResumeActivity.resumeInfo.getPosition() != null) {
				position.setText(ResumeActivity.resumeInfo.getPosition());
				mPosition = ResumeActivity.resumeInfo.getPosition();
			}

			if (ResumeActivity.resumeInfo.getJob_info_start_date() != null) start_date.setText(ResumeActivity.resumeInfo.getJob_info_start_date());
			// Only a stored value of exactly 1 ticks the box; any other value leaves it unticked.
			professional_job_ing.setChecked(ResumeActivity.resumeInfo.getIs_work() == 1);

			// Either value missing counts as no experience. The rows are hidden by hand because
			// the checked-change listener is not attached until setListener runs, so
			// setChecked(false) here does not trigger it.
			if (mEmployer == null || mPosition == null) {
				professional_have_job_exp_checkbox.setChecked(false);
				education_major_layout.setVisibility(View.GONE);
				professional_employer_layout.setVisibility(View.GONE);
				professional_employer_job_layout.setVisibility(View.GONE);
				professional_employer_line.setVisibility(View.GONE);
				professional_employer_line1.setVisibility(View.GONE);
				professional_employer_line2.setVisibility(View.GONE);
			}
		}

		// Marks this page's position in the step indicator.
		layout_user_title_or_next_step4.setImageResource(R.drawable.resume_point);
	}

	/**
	 * 监听事件
	 */
	@Override
	protected void setListener() {
		but_user_title_or_next_go.setOnClickListener(this);
		but_user_title_or_next_back.setOnClickListener(this);
		education_major_layout.setOnClickListener(this);
		professional_job_ing.setOnClickListener(this);

		professional_have_job_exp_checkbox.setOnClickListener(this);
		// The checkbox gets a click listener and a checked-change listener; only the latter
		// changes the layout.
		professional_have_job_exp_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Shows or hides the same six views that initView hides, so the entry rows always
				// follow the checkbox.
				if (isChecked) {
					education_major_layout.setVisibility(View.VISIBLE);
					professional_employer_layout.setVisibility(View.VISIBLE);
					professional_employer_job_layout.setVisibility(View.VISIBLE);
					professional_employer_line.setVisibility(View.VISIBLE);
					professional_employer_line1.setVisibility(View.VISIBLE);
					professional_employer_line2.setVisibility(View.VISIBLE);
				} else {
					education_major_layout.setVisibility(View.GONE);
					professional_employer_layout.setVisibility(View.GONE);
					professional_employer_job_layout.setVisibility(View.GONE);
					professional_employer_line.setVisibility(View.GONE);
					professional_employer_line1.setVisibility(View.GONE);
					professional_employer_line2.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 提交
	 */
	public void postJobTarget() {

		// Navigation happens before the request is sent, so the response arrives after this screen
		// has finished or been covered. The callbacks therefore only touch resumeInfo and show a
		// toast.
		if (Constants.MODIFY.equals("true")) {
			finish();
		} else {
			Util.changeActivityForResult(mContext, InterestActivity.class, null, 1000);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_ont);
		}

		// These are captured as finals so the handler stores exactly what was sent, even if the
		// fields change later.
		final String mEmployer = employer.getText().toString();
		final String mPosition = position.getText().toString();

		final String mStartDate = start_date.getText().toString();
		// The end date is sent as this fixed string and the type as 1 for every entry, whatever
		// the is-work flag says.
		String mEndDate = "2016-12-12";
		final int mIsWork = professional_job_ing.isChecked() ? 1 : 0;
		int mType = 1;

		// Falls back to "0" when resumeInfo holds no id yet, for example on the first save of an
		// entry.
		String job_info_id = "0";

		String id = ResumeActivity.resumeInfo.getJob_info_id();
		if (id != null) job_info_id = ResumeActivity.resumeInfo.getJob_info_id();

		mAWs.updateJobTarget(job_info_id, userSetting.token, userSetting.resumeId, mEmployer, mPosition, mStartDate, mEndDate, mIsWork, mType, new AsyncWebServer.ResponseHandler() {

			@Override
			public void onWebserviceSucceed(String str) {

				// A null or empty response body is treated as no result, and resumeInfo stays
				// unchanged.
				if (str != null && !str.equals("")) {

					XLog.d("TEST", "请求成功 str = " + str);

					ResumeActivity.resumeInfo.setEmployer(mEmployer);
					ResumeActivity.resumeInfo.setPosition(mPosition);
					ResumeActivity.resumeInfo.setJob_info_start_date(mStartDate);
					ResumeActivity.resumeInfo.setIs_work(mIsWork);
					// The entry's id, so the next save updates this entry instead of adding one.
					try {
						ResumeActivity.resumeInfo.setJob_info_id(new JSONObject(str).getString("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onWebserviceException(HttpException e, String str) {
				XLog.d("TEST", "请求失败 msg = " + str);
				Util.showToast(mContext, str);
			}
		});
	}

	/**
	 * 删除
	 */
	public void deleteJobTarget() {

		// A delete request goes out only in modify mode and only when an id is stored. Outside
		// modify mode, unticking the box just moves on to the next step, with no request.
		if (Constants.MODIFY.equals("true")) {

			String id = ResumeActivity.resumeInfo.getJob_info_id();
			if (id != null) {
				String job_info_id = ResumeActivity.resumeInfo.getJob_info_id();
				mAWs.deleteJobTarget(job_info_id, userSetting.token, userSetting.resumeId, new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String str) {

						if (str != null && !str.equals("")) {

							XLog.d("TEST", "请求成功 str = " + str);

							// Only these three values are cleared; is_work and the stored id keep
							// their previous values.
							ResumeActivity.resumeInfo.setEmployer(null);
							ResumeActivity.resumeInfo.setPosition(null);
							ResumeActivity.resumeInfo.setJob_info_start_date(null);
						}
					}

					@Override
					public void onWebserviceException(HttpException e, String str) {
						XLog.d("TEST", "请求失败 msg = " + str);
						Util.showToast(mContext, str);
					}
				});
			}
			// Runs right after the request is queued, without waiting for its result.
			finish();
		} else {
			Util.changeActivityForResult(mContext, InterestActivity.class, null, 1000);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_ont);
		}
	}

	/**
	 * 点击触发事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// button：提交
			case R.id.but_user_title_or_next_go:

				// The checkbox decides between save and delete, so unticking it and pressing next
				// removes an existing entry.
				if (professional_have_job_exp_checkbox.isChecked()) {
					postJobTarget();
				} else {
					deleteJobTarget();
				}

			break;
			// 返回键
			case R.id.but_user_title_or_next_back:

				Util.finishActivity(this);
				overridePendingTransition(R.anim.slide_ont, R.anim.slide_right_out);

			break;

			// This row opens the date picker, even though its id names a major. The chosen date
			// returns under Constants.openActivity.
			case R.id.education_major_layout:
				intent = new Intent();
				intent.setClass(this, WheelDate.class);
				this.startActivityForResult(intent, Constants.openActivity);
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_ont);
			break;

		}

	}

	/**
	 * 获取结果反馈
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. A back-out from the picker returns a different result code and
		// leaves the field as it was. With a match, data and its "bundle" extra are used without
		// null checks.
		if (Constants.openActivity == requestCode && Constants.closeDateActivity == resultCode) {
			Bundle bundle = data.getBundleExtra("bundle");
			String mDate = bundle.getString("date");

			// The picker's string is parsed and formatted again through DateUtil, so the field
			// always shows DateUtil's format.
			Date date = DateUtil.string2Date(mDate);
			mDate = DateUtil.format2Date(date.getTime());
			start_date.setText(mDate);
		}

	}

}

/*
 * Displays one job posting and lets the user add it to favourites or apply to it with a resume.
 * findViewById reads the posting id from the "id" intent extra and creates the UserSetting and
 * AsyncWebServer used by every request. It must run before initView, which fires getPositionInfo
 * to fill the text views. Applying is a chain: tapping job_data_send_resume calls getResumeList,
 * whose success stores a resume_id and then calls addDeliver. addDeliver posts the position id,
 * that resume id and CompanyDataActivity's static company_id, and the chain starts only while
 * send_resume_state is still true.
 */
package com.norlavio.pro.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.interest.CompanyDataActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.Function;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDataActivity extends BaseActivity implements View.OnClickListener {

	/* 工具类 */
	private Function mFunction = new Function();
	// 用户数据
	private UserSetting userSetting;
	/* 数据请求 */
	private AsyncWebServer mAWs;
	/* 职位信息显示位置 */
	private TextView job_data_salary, job_data_salary_type, job_data_age,
			job_data_working_exp, job_data_number, job_data_education,
			job_data_name, job_data_time, job_data_work_city,
			job_data_post_duty, job_data_work_req, job_data_summary,
			job_data_other_req, job_data_other_info, job_data_company_info,
			job_data_companly_name,job_data_send_resume;

	private TextView but_user_title_text, but_user_title_go_text;
	// 界面控件
	private ImageButton but_user_title_back, but_user_title_go;
	/* 职位ID */
	private String position_id;
	/* 简历ID */
	private String resume_id;
	/* 工作城市 */
	private List mWork_city = new ArrayList();
	/**
	 * 是否可以投递简历
	 */
	private boolean send_resume_state = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_data_activity);

		// The order matters: findViewById fills position_id, userSetting and mAWs, which initView
		// needs right away for its request, and the views set up here must exist before
		// setListener attaches handlers to them.
		findViewById();
		initView();
		setListener();

	}

	@Override
	protected void findViewById() {
		// 职位信息
		job_data_salary = (TextView) this.findViewById(R.id.job_data_salary);
		job_data_salary_type = (TextView) this
				.findViewById(R.id.job_data_salary_type);
		job_data_age = (TextView) this.findViewById(R.id.job_data_age);
		job_data_working_exp = (TextView) this
				.findViewById(R.id.job_data_working_exp);
		job_data_number = (TextView) this.findViewById(R.id.job_data_number);
		job_data_education = (TextView) this
				.findViewById(R.id.job_data_education);
		job_data_name = (TextView) this.findViewById(R.id.job_data_name);
		job_data_time = (TextView) this.findViewById(R.id.job_data_time);
		job_data_work_city = (TextView) this
				.findViewById(R.id.job_data_work_city);
		job_data_post_duty = (TextView) this
				.findViewById(R.id.job_data_post_duty);
		job_data_work_req = (TextView) this.findViewById(R.id.job_data_work_req);
		job_data_summary = (TextView) this.findViewById(R.id.job_data_summary);
		job_data_other_req = (TextView) this
				.findViewById(R.id.job_data_other_req);
		job_data_other_info = (TextView) this
				.findViewById(R.id.job_data_other_info);
		job_data_company_info = (TextView) this
				.findViewById(R.id.job_data_company_info);
		job_data_companly_name = (TextView) this
				.findViewById(R.id.job_data_companly_name);
		job_data_send_resume=(TextView) this
				.findViewById(R.id.job_data_send_resume);
		
		// title
		but_user_title_back = (ImageButton) this
				.findViewById(R.id.but_user_title_back);
		// 收藏
		but_user_title_go_text = (TextView) this
				.findViewById(R.id.but_user_title_go_text);

		// title内容
		but_user_title_text = (TextView) this
				.findViewById(R.id.but_user_title_text);
		but_user_title_go = (ImageButton) this
				.findViewById(R.id.but_user_title_go);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
		// getStringExtra returns null when the extra is absent, and that null is then passed to
		// every request that uses position_id.
		position_id = getIntent().getStringExtra("id");

	}

	@Override
	protected void initView() {
		// 页面初始化
		but_user_title_go_text.setText("+收藏");
		but_user_title_text.setText("职位详情");
		getPositionInfo();
	}

	@Override
	protected void setListener() {
		// 监听
		but_user_title_back.setOnClickListener(this);
		but_user_title_go.setOnClickListener(this);
		job_data_send_resume.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_data_send_resume:
			// The flag is cleared on the first tap whatever happens next. Even if the chain stops
			// on an empty resume list or a network error, later taps in this activity instance do
			// nothing.
			if(send_resume_state){
				getResumeList();
			}
			send_resume_state=false;
			break;
		case R.id.but_user_title_back:
			Util.finishActivity(this);
			break;
		case R.id.but_user_title_go:
			addFavourite();
			break;
		}
	}

	public void getPositionInfo() {
		mAWs.getPositionInfo(position_id, userSetting.token,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String result) {
						// A null or empty body leaves every field at its layout default.
						if (result == null || result.equals("")) {
						} else {
							try {
								// Each getString throws JSONException when its key is missing.
								// That stops the remaining setText calls, while fields already set
								// keep their new text.
								JSONObject job_data_obj = new JSONObject(result);
								JSONObject position_info = job_data_obj
										.getJSONObject("position_info");
								// 赋值显示
								job_data_name.setText(position_info
										.getString("name"));// 职位名称
								job_data_work_city.setText("工作地区:" + position_info
										.getString("work_city"));// 工作城市
								job_data_salary_type.setText(position_info
										.getString("salary_type"));// 工资类型

								// For example, salary_start "5000" and salary_end "8000" display
								// as "5000 - 8000元".
								job_data_salary.setText(position_info
										.getString("salary_start")
										+ " - "
										+ position_info
												.getString("salary_end") + "元");// 工资

								job_data_time.setText("发布时期："
										+ position_info.getString("start_time"));// 发布日期

								job_data_education.setText(position_info
										.getString("education"));// 学历要求

								job_data_number.setText(position_info
										.getString("number")
										+ "人");// 需求人数

								job_data_working_exp.setText(position_info
										.getString("working_exp"));// 要求工作经验

								job_data_age.setText(position_info
										.getString("age")
										+ "岁");// 年龄要求

								job_data_companly_name.setText(position_info
										.getString("ent_name"));// 公司名

								job_data_post_duty.setText("岗位职责\n\n"
										+ position_info.getString("post_duty"));// 岗位职责

								job_data_work_req.setText("任职要求\n\n"
										+ position_info.getString("work_req"));// 任职要求

								job_data_summary.setText("职位摘要\n\n"
										+ position_info.getString("summary"));// 职位摘要

								job_data_other_req.setText("其他要求\n\n"
										+ position_info.getString("other_req"));// 其他要求

								// The sex code maps "2" to 男 (male), "1" to 女 (female), and
								// anything else, such as "0", to 不限 (no limit). In the other-info
								// block that follows, the annual-salary row is always the literal
								// 无 rather than a server value.
								String sex = position_info.getString("sex");
								String mSex = "不限";
								if (sex.equals("2")) {
									mSex = "男";
								}
								if (sex.equals("1")) {
									mSex = "女";
								}
								// 职位其他信息
								job_data_other_info
										.setText("其他信息\n\n"
												+ "汇报对象:"
												+ position_info
														.getString("superiors")
												+ "\n"
												+ "下属人数:"
												+ position_info
														.getString("department_number")
												+ "\n"
												+ "所属行业:"
												+ position_info
														.getString("industry")
												+ "\n"
												+ "所属部门:"
												+ position_info
														.getString("department")
												+ "\n"
												+ "性别要求:"
												+ mSex
												+ "\n"
												+ "专业要求:"
												+ position_info
														.getString("major")
												+ "\n"
												+ "薪酬福利:"
												+ position_info
														.getString("salary_year")
												+ "\n"
												+ "职位年薪:"
												+ "无"
												+ "\n"
												+ "薪资构成:"
												+ position_info
														.getString("salary_structure")
												+ "\n"
												+ "年假福利:"
												+ position_info
														.getString("annual_leave_welfare")
												+ "\n"
												+ "社保福利:"
												+ position_info
														.getString("social_security_welfare")
												+ "\n"
												+ "居住福利:"
												+ position_info
														.getString("live_welfare")
												+ "\n"
												+ "通讯交通:"
												+ position_info
														.getString("traffic_communication_welfare"));

								// 公司简介
								job_data_company_info.setText("企业介绍\n\n"
										+ position_info
												.getString("company_info"));

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {

					}

				});

	}

	/**
	 * 申请职位方法
	 */
	public void addDeliver() {
		// This depends on resume_id having been set by getResumeList just before. company_id is
		// read from CompanyDataActivity's static field at call time, so it is whatever was last
		// assigned there.
		mAWs.addDeliver(userSetting.token, position_id, resume_id,
				CompanyDataActivity.company_id, new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String result) {
						// Success here means only a non-empty body; the body is not parsed for a
						// result code.
						if (result == null || result.equals("")) {
						} else {
							mFunction.Ltoast(JobDataActivity.this, "职位投递成功");
							job_data_send_resume.setText("  已投递  ");
						}
					}

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {

					}

				});
	}

	/**
	 * 获取简历列表
	 */
	public void getResumeList() {
		mAWs.getResumeList(userSetting.token, new AsyncWebServer.ResponseHandler() {

			@Override
			public void onWebserviceSucceed(String result) {
				if (result == null || result.equals("")) {
				} else {
					try {
						JSONObject objResumeList = new JSONObject(result);
						JSONArray resume_list = objResumeList
								.getJSONArray("resume_list");// 查询简历
						// With no resumes, only a toast is shown and no delivery is sent;
						// send_resume_state is already false, so tapping again will not retry.
						if (resume_list.length() == 0) {
							Toast.makeText(JobDataActivity.this, "请先创建简历！", Toast.LENGTH_LONG)
									.show();
						} else {
							// Each pass overwrites resume_id, so the last entry wins: ids "11"
							// then "12" deliver with "12".
							for (int i = 0; i < resume_list.length(); i++) {
								JSONObject resume_id_obj = resume_list
										.getJSONObject(i);
								resume_id = resume_id_obj
										.getString("resume_id");
							}
							// The chosen id is saved through UserSetting before the delivery
							// request starts.
							UserSetting.updateResumeId(resume_id);
							addDeliver();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onWebserviceException(HttpException error, String msg) {
				// On network failure only this toast appears; because the flag is already cleared,
				// the button cannot retry without reopening the page.
				Toast.makeText(JobDataActivity.this, "投递失败！获取简历未成功。", Toast.LENGTH_LONG)
						.show();
			}

		});
	}

	/**
	 * 收藏方法
	 */
	public void addFavourite() {
		// Nothing guards repeated taps, so each tap on the title button sends another add request.
		mAWs.addFavourite(userSetting.token, position_id,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String result) {
						// As with delivery, any non-empty body counts as success and switches the
						// label to 已收藏 (favourited).
						if (result == null || result.equals("")) {
						} else {
							but_user_title_go_text.setText("已收藏");
							mFunction.Ltoast(JobDataActivity.this, "收藏成功");

						}
					}

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {

					}

				});
	}

}

/*
 * Shows one company's details and lets the user follow or unfollow it. The company id comes from
 * the launching intent's id extra. initView then starts the company-info and position-total
 * requests, whose handlers fill in the name, description, logo, background and count. Each tap on
 * the follow toggle flips state and sends either an add-follow or a cancel-follow request with the
 * id field, which is set only once the company-info response has been parsed. company_id and
 * companly_name are static, so every instance shares one value, replaced when an instance is
 * created or when company info arrives.
 */
package com.norlavio.pro.ui.interest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.position.SchoolPositionActivity;
import com.norlavio.pro.ui.preach.PreachActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.CircleImageView;
import com.norlavio.util.tools.image.ImageUtil;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业详情
 */
public class CompanyDataActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton but_msg_back;
	// 到校招按钮
	private RelativeLayout btn_goto_campus_recruitment;
	// 到宣讲按钮
	private RelativeLayout btn_goto_preach;
	// 添加关注
	private Boolean state = true;
	// 添加关注文本内容
	private TextView company_data_interest;
	// 设置
	private UserSetting userSetting;
	// 网络请求
	private AsyncWebServer mAWs;
	// 企业id
	public static String company_id;
	// 详情
	private TextView company_data_detail;
	// 企业名字
	private TextView home_company_ent_name;
	// 企业LOGO
	private CircleImageView mCircleImageView;
	/**
	 * This is static, so it holds the name from the most recent company-info response across all
	 * instances.
	 */
	public static String companly_name;
	/**
	 * The company id as returned by the info response. It stays null until that response is
	 * parsed, and the follow, unfollow and campus-recruitment actions all send it.
	 */
	private String id;
	// 企业详情图片
	private ImageView company_background;
	// 企业详情职位总数
	private TextView company_data_position_total;
	/**
	 * The ids of a follow request; it is cleared before each one, so it holds this company's id once.
	 */
	private List list = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.company_data_activity);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		but_msg_back = (ImageButton) findViewById(R.id.but_msg_back);
		btn_goto_campus_recruitment = (RelativeLayout) findViewById(R.id.btn_goto_campus_recruitment);
		btn_goto_preach = (RelativeLayout) findViewById(R.id.btn_goto_preach);
		company_data_detail = (TextView) findViewById(R.id.company_data_detail);
		home_company_ent_name = (TextView) findViewById(R.id.home_company_ent_name);
		mCircleImageView = (CircleImageView) findViewById(R.id.home_company_logo);
		company_data_interest = (TextView) findViewById(R.id.company_data_interest);
		company_background = (ImageView) findViewById(R.id.company_background);
		company_data_position_total = (TextView) findViewById(R.id.company_data_position_total);
		// 设置
		userSetting = new UserSetting();
		// 初始化网络请求
		mAWs = AsyncWebServer.getInstance();
		Intent in = getIntent();
		// getStringExtra returns null when the intent has no id extra, and that null is what both
		// requests then receive.
		company_id = in.getStringExtra("id");

	}

	@Override
	protected void initView() {
		// The followed look is set at once, matching state's starting value of true; the text is
		// left as the layout gives it.
		company_data_interest.setBackgroundResource(R.drawable.bt_follow_submit);
		getCompanyInfo();
		// This request uses company_id from the intent, so it does not wait for the info response.
		getPositionTotal();
	}

	@Override
	protected void setListener() {
		company_data_interest.setOnClickListener(this);
		btn_goto_preach.setOnClickListener(this);
		btn_goto_campus_recruitment.setOnClickListener(this);
		but_msg_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_data_interest:
			// The button changes at once, before the server answers. Because state starts true,
			// the first tap sends a cancel-follow and shows the unfollowed look.
			state = !state;
			if (state) {
				postaddFollow();

				company_data_interest
						.setBackgroundResource(R.drawable.bt_follow_submit);
				company_data_interest.setText("已关注");
			} else {
				cancleFollow();
				company_data_interest
						.setBackgroundResource(R.drawable.bt_follow_submit1);
				company_data_interest.setText(" +关注 ");
			}
			break;
		case R.id.but_msg_back:
			Util.finishActivity(this);
			break;
		case R.id.btn_goto_preach:
			this.openActivity(PreachActivity.class);
			break;
		case R.id.btn_goto_campus_recruitment:
			Intent intent = new Intent();
			// id is null if company info has not arrived or failed to parse, and the intent then
			// carries null.
			intent.putExtra("id", id);
			intent.setClass(CompanyDataActivity.this,
					SchoolPositionActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 数据获取
	 */
	public void getCompanyInfo() {
		mAWs.getCompanyInfo(company_id, userSetting.token,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String response) {
						if (response != null && !response.equals("")) {
							try {
								JSONObject obj = new JSONObject(response);
								// Every key read below must exist in ent_info. A missing key
								// throws and the catch leaves the screen unfilled, but
								// companly_name and id keep any value already set.
								JSONObject new_object = obj
										.getJSONObject("ent_info");
								companly_name = new_object.getString("ent_name");
								id = new_object.getString("id");
								String logo = new_object.getString("logo");
								String industry = new_object
										.getString("industry");
								String ent_simple_name = new_object
										.getString("ent_simple_name");
								String detail = new_object.getString("detail");
								String bg_url = new_object.getString("bg_url");

								getHeadPic(logo);
								getCompanyBackground(bg_url);
								home_company_ent_name.setText(companly_name);
								// The detail text gets five leading spaces as a first-line indent.
								company_data_detail.setText("     " + detail);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {
						// Failures are only logged, so the screen keeps its layout defaults.
						XLog.d("TEST", msg);
					}
				});

	}

	/**
	 * 
	 * 添加关注
	 */
	public void postaddFollow() {

		// Without the clear, each follow tap would add id again and send a growing list.
		list.clear();
		list.add(id);
		// Neither result changes the button, which onClick has already switched.
		mAWs.addFollow(userSetting.token, list,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String response) {
						XLog.d("TEST", "关注成功: " + response);
					}

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {

					}
				});

	}

	/**
	 * 
	 * 取消关注
	 */
	public void cancleFollow() {

		// The single id is sent as is, while addFollow takes a list.
		mAWs.cancleFollow(userSetting.token, id,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String response) {
						XLog.d("TEST", "取消关注成功: " + response);
					}

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {

					}
				});

	}

	public void getHeadPic(String url) {

		AsynImageLoader asynImageLoader = new AsynImageLoader();
		asynImageLoader.showImageAsyn(mCircleImageView, url, R.drawable.head_pic);
	}

	// 加载企业详情背景图
	public void getCompanyBackground(String url) {
		ImageLoader.getInstance().displayImage(
				url,
				company_background,
				ImageUtil.setOptions(R.drawable.index_live,
						R.drawable.index_live));
	}

	/**
	 * 职位总数
	 */
	public void getPositionTotal() {
		mAWs.positionTotal(userSetting.token, company_id,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String response) {
						if (response != null && !response.equals("")) {
							try {
								JSONObject obj = new JSONObject(response);
								// The total is shown only when code is the string 0; any other
								// code leaves the view unchanged.
								String code = obj.getString("code");
								if (code.equals("0")) {
									XLog.d("TEST", "职位总数获取成功");
									// getInt throws if total is missing or cannot be read as an
									// int, and the catch leaves the view as it was.
									int total = obj.getInt("total");
									company_data_position_total
											.setText(String.valueOf(total));

								}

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
}

/*
 * Shows a list of companies fetched from the server. When the OK area is tapped, it returns a
 * result to the caller and posts the ids of the companies the user selected for following.
 * onCreate binds views, sets the click listener, clears the dialog background and then requests
 * the list. The success callback turns each ent_list entry into a DialogBean in the shared list
 * field and attaches a DialogAdapter over it. postaddFollow later walks that same list and sends
 * the id of every bean whose isState() is true.
 */
package com.norlavio.pro.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.adapter.DialogAdapter;
import com.norlavio.pro.ui.view.bean.DialogBean;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends BaseActivity implements View.OnClickListener {

	LinearLayout layout_dialog, layout_dialog_ok;

	ListView dialog_listView;

	List<DialogBean> list = new ArrayList<DialogBean>();
	DialogAdapter listItemAdapter;
	HashMap<String, Object> map = new HashMap<String, Object>();

	public AsyncWebServer mAWs;
	/* 用户数据存储 */
	private UserSetting userSetting;
	/* 关注的公司id存储 */
	private ArrayList followIds = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		findViewById();
		setListener();
		initView();
		// This request must come after findViewById, which is where mAWs and userSetting are
		// created.
		getRecommendedList();
	}

	@Override
	public void findViewById() {
		// 绑定控件
		layout_dialog = (LinearLayout) this.findViewById(R.id.layout_dialog);
		layout_dialog_ok = (LinearLayout) this
				.findViewById(R.id.layout_dialog_ok);
		dialog_listView = (ListView) this.findViewById(R.id.dialog_listView);

		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
	}

	@Override
	protected void setListener() {
		layout_dialog_ok.setOnClickListener(this);
	}

	@Override
	public void initView() {
		layout_dialog.setBackgroundDrawable(null);
	}

	public void getRecommendedList() {
		mAWs.getCompanyList(userSetting.token, new AsyncWebServer.ResponseHandler() {

			@Override
			public void onWebserviceSucceed(String result) {
				// A null or empty body is ignored, leaving the list empty and no adapter attached.
				if (result == null || result.equals("")) {
				} else {
					try {
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						// Only code "0" is handled; any other code leaves the list empty without a
						// message.
						if (code.equals("0")) {
							JSONArray ent_list = obj.getJSONArray("ent_list");
							for (int i = 0; i < ent_list.length(); i++) {
								DialogBean bean = new DialogBean();
								JSONObject ent_list_obj = ent_list
										.getJSONObject(i);
								String industry = ent_list_obj
										.getString("industry");
								String id = ent_list_obj.getString("id");
								String logo = ent_list_obj.getString("logo");
								String ent_name = ent_list_obj
										.getString("ent_name");
								// industry and ent_simple_name are read but not stored. If any
								// getString key is missing, JSONException ends the loop: beans
								// added so far stay in list, but the adapter is never set.
								String ent_simple_name = ent_list_obj
										.getString("ent_simple_name");

								bean.setLogoUrl(logo);
								bean.setName(ent_name);
								bean.setId(id);
								list.add(bean);
							}
							// The adapter is built once, after the loop, over the whole list.
							listItemAdapter = new DialogAdapter(
									DialogActivity.this, list);
							dialog_listView.setAdapter(listItemAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onWebserviceException(HttpException error, String msg) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dialog_ok:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("strResult", "推荐页面回调消息");
			intent.putExtra("bundle", bundle);
			// finish() only schedules the close, so postaddFollow below still runs and its request
			// is still sent.
			setResult(Constants.closeActivity, intent);
			finish();
			postaddFollow();
			break;
		}
	}

	public void postaddFollow() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isState()) {
				followIds.add(list.get(i).getId());
			}
		}
		// If no bean is selected, followIds is empty and the request is still sent.
		mAWs.addFollow(userSetting.token, followIds, new AsyncWebServer.ResponseHandler() {

			@Override
			public void onWebserviceSucceed(String result) {

				XLog.d("TEST", "关注成功: " + result);
			}

			@Override
			public void onWebserviceException(HttpException error, String msg) {

			}

		});
	}

}

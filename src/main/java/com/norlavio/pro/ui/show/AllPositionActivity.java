/*
 * Shows one page of positions. onCreate sets the layout, binds the views, attaches an adapter over
 * the shared list and asks the server for page 1 with 20 rows. The response callback parses each
 * position into a SchoolPositionBean, appends it to that list and refreshes the adapter.
 */
package com.norlavio.pro.ui.show;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.position.adapter.SchoolPositionAdapter;
import com.norlavio.pro.ui.position.bean.SchoolPositionBean;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部职位: the first page of all positions, opened from the video screen's position count; the
 * back button returns to it. Rows look and open as on SchoolPositionActivity.
 */
public class AllPositionActivity extends BaseActivity implements View.OnClickListener {

	private View go_back;
	private ListView all_position_list;
	private AsyncWebServer mAWs;
	private UserSetting userSetting;
	private SchoolPositionAdapter adapter;
	/**
	 * The adapter is built over this same list object, so beans added here appear once
	 * notifyDataSetChanged is called.
	 */
	private List<SchoolPositionBean> list = new ArrayList<SchoolPositionBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before findViewById runs, since the views must exist before they can
		// be looked up.
		setContentView(R.layout.all_position_activity);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		go_back = findViewById(R.id.go_back);
		all_position_list = (ListView) findViewById(R.id.all_position_list);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
	}

	@Override
	protected void initView() {
		adapter = new SchoolPositionAdapter(mContext, list);
		all_position_list.setAdapter(adapter);
		// The request starts only after the adapter is attached, so the callback always has an
		// adapter to notify.
		getPositionList();
	}

	@Override
	protected void setListener() {
		go_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			Util.finishActivity(this);
			break;
		}
	}

	/**
	 * 获取全部职位
	 */
	public void getPositionList() {
		// company_id is passed as null, and only page 1 with 20 rows is fetched; no further pages
		// are ever requested here.
		mAWs.getPositionList(userSetting.token, null, 1, 20,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String response) {
						// A null or empty body returns early, leaving the list and the adapter
						// untouched.
						if (response == null || response.equals("")) {
							return;
						}
						try {
							// A missing position_list key or missing field throws JSONException;
							// beans parsed before that stay in the list, and the adapter is still
							// notified after the catch.
							JSONArray array = new JSONObject(response)
									.getJSONArray("position_list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								SchoolPositionBean bean = new SchoolPositionBean();
								bean.setId(obj.getString("id"));
								bean.setPositon_name(obj.getString("positon_name"));
								bean.setCity(obj.getString("city"));
								bean.setTime(obj.getString("time"));
								list.add(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}

					// Failures are ignored: the list stays as it was and nothing is shown to the
					// user.
					@Override
					public void onWebserviceException(HttpException error, String msg) {
					}
				});
	}

}

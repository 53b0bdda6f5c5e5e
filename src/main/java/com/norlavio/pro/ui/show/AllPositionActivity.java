package com.norlavio.pro.ui.show;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部职位: the first page of all positions, opened from the video screen's position count; the
 * back button returns to it.
 */
public class AllPositionActivity extends BaseActivity implements View.OnClickListener {

	private View go_back;
	private ListView all_position_list;
	private AsyncWebServer mAWs;
	private UserSetting userSetting;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		all_position_list.setAdapter(new SimpleAdapter(mContext, list,
				R.layout.all_position_item, new String[] { "positon_name", "city", "time" },
				new int[] { R.id.position_name, R.id.position_addr, R.id.start_time }));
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
		mAWs.getPositionList(userSetting.token, null, 1, 20,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String response) {
						if (response == null || response.equals("")) {
							return;
						}
						try {
							JSONArray array = new JSONObject(response)
									.getJSONArray("position_list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", obj.getString("id"));
								map.put("positon_name", obj.getString("positon_name"));
								map.put("city", obj.getString("city"));
								map.put("time", obj.getString("time"));
								list.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						((SimpleAdapter) all_position_list.getAdapter())
								.notifyDataSetChanged();
					}

					@Override
					public void onWebserviceException(HttpException error, String msg) {
					}
				});
	}

}

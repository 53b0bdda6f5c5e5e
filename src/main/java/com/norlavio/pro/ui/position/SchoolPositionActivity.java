/*
 * Shows school-recruitment positions in a pull-to-refresh list, loading pages from
 * AsyncWebServer.getPositionList with the user's token, a category id, a page number and a page
 * size. onCreate runs findViewById, initView and setListener in that order. findViewById reads the
 * id and creates the web client, so the first load in initView depends on it running first.
 * Pull-down resets to page 1 and rebuilds the list, while pull-up asks for the next page and
 * appends it. The page number, listTag and the shared list are fields read by both the gesture
 * handlers and the response callback, and a one-second AsyncTask closes the indicator after each
 * gesture.
 */
package com.norlavio.pro.ui.position;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.position.adapter.SchoolPositionAdapter;
import com.norlavio.pro.ui.position.bean.SchoolPositionBean;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPositionActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView show_class_name;
	private PullToRefreshListView position_list;

	private ImageButton but_msg_back;

	private UserSetting userSetting;
	private AsyncWebServer mAWs;

	private SchoolPositionAdapter adapter;

	String[] type = { "会计", "实习推广员", ".net工程师" };
	String[] name = { "阿里巴巴股份有限公司", "百度公司", "腾讯计算机系统有限公司" };
	String[] time = { "2015-12-04", "2015-11-29", "2015-11-25" };
	/**
	 * Page number sent with each request, starting at 1. For example, with count 20, two full
	 * pull-ups reach page 3 and the list holds 60 rows.
	 */
	private int page = 1;
	private int count = 20;
	/**
	 * 0 means the latest request was a reload that replaces rows, 1 an append; the response
	 * handler reads it when the answer arrives, not when the request was sent.
	 */
	private int listTag = 0;
	String id = "";
	/**
	 * The single list shared with every adapter this activity creates, so clearing or filling it
	 * changes what the current adapter shows.
	 */
	private List<SchoolPositionBean> list = new ArrayList<SchoolPositionBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_position_activity);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		position_list = (PullToRefreshListView) this
				.findViewById(R.id.school_position_list);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		position_list.setMode(PullToRefreshBase.Mode.BOTH);
		show_class_name = (TextView) this.findViewById(R.id.show_class_name);

		but_msg_back = (ImageButton) this.findViewById(R.id.but_msg_back);

		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
		// The launching intent must carry an "id" extra; the value 全部职位 becomes null and is passed
		// on as the id.
		id = getIntent().getStringExtra("id");
		if (id.equals("全部职位")) {
			id = null;
		}

	}

	@Override
	protected void initView() {
		show_class_name.setText("校招岗位");

		getPositionList();
	}

	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);

		position_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						XLog.d("TEST", "上拉");
						listTag = 1;
						// Advanced before the request, so a pull-up that returns no rows still
						// moves page on. The next pull-up asks for the page after it.
						page++;
						XLog.d("TEST", "page = " + page);
						getPositionList();
						// The indicator closes after a fixed one-second wait, not when the
						// response arrives.
						new FinishRefreshUp().execute();
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						XLog.d("TEST", "下拉");

						// Cleared and redrawn first, so old rows vanish while page 1 loads.
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						listTag = 0;
						page = 1;
						count = 20;
						getPositionList();
						new FinishRefreshDown().execute();

					}
				});

	}

	public void getPositionList() {

		mAWs.getPositionList(userSetting.token, id, page, count,
				new AsyncWebServer.ResponseHandler() {
					@Override
					public void onWebserviceSucceed(String response) {
						// Null or empty responses leave the list unchanged.
						if (response != null && !response.equals("")) {
							try {
								JSONObject obj = new JSONObject(response);
								// A missing position_list key throws here, before any clearing,
								// and is caught below.
								JSONArray mPosition_list = obj
										.getJSONArray("position_list");
								// A reload's page 1 replaces the rows of any reload answered
								// before it.
								if (listTag == 0) {
									list.clear();
								}

								int len = mPosition_list.length();

								// Each entry must have id, positon_name, city and time; a missing
								// key stops the loop, keeps the rows added so far and skips the
								// adapter update below.
								for (int i = 0; i < len; i++) {
									SchoolPositionBean bean = new SchoolPositionBean();
									JSONObject mPosition_list_obj = mPosition_list
											.getJSONObject(i);
									bean.setId(mPosition_list_obj
											.getString("id"));
									bean.setPositon_name(mPosition_list_obj
											.getString("positon_name"));
									bean.setCity(mPosition_list_obj
											.getString("city"));
									bean.setTime(mPosition_list_obj
											.getString("time"));

									list.add(bean);
								}

								// A new adapter wraps the shared list. On pull-up none is set, and
								// the rows appear by notifying it here, when they arrive.
								if (listTag == 0) {

									adapter = new SchoolPositionAdapter(
											mContext, list);
									position_list.setAdapter(adapter);
								} else if (adapter != null) {
									adapter.notifyDataSetChanged();
								}

								// An empty answer to a pull-up means no more pages; the toast
								// tells the user, and page stays advanced.
								if (listTag == 1
										&& (mPosition_list.length() == 0)) {
									Toast.makeText(SchoolPositionActivity.this,
											"已经拉倒最底部啦！", Toast.LENGTH_LONG).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// A failed pull-up takes its page back, so the next pull-up asks
					// for it again.
					@Override
					public void onWebserviceException(HttpException error,
							String msg) {
						if (listTag == 1) {
							page--;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it passes this activity to Util.finishActivity.
		switch (v.getId()) {
		case R.id.but_msg_back:
			Util.finishActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Sleeps one second off the UI thread, then refreshes the adapter, if a load has set one, and
	 * closes the pull-up indicator.
	 */
	private class FinishRefreshUp extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupt ends the wait early and is ignored.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			position_list.onRefreshComplete();
		}

	}

	/**
	 * Waits one second like FinishRefreshUp but only closes the indicator, since a reload's
	 * response sets a new adapter itself.
	 */
	private class FinishRefreshDown extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			position_list.onRefreshComplete();
		}

	}

}

/*
 * Shows the user's saved positions as a pull-to-refresh list that is filled page by page from the
 * web service. onCreate finds the views and then loads page 1 of 20 rows. Pulling down resets to
 * page 1 and pulling up asks for the next page; both go through getFavouriteList, whose handler
 * parses the JSON array into PositionCollectionBean rows appended to the shared list. The pull
 * callbacks and the response handler share page, count, listTag, list and adapter, so listTag must
 * be set before each request. A separate one-second AsyncTask ends the refresh animation, whether
 * or not the response has arrived.
 */
package com.norlavio.pro.ui.collection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位收藏
 * 
 */
public class PositionCollection extends BaseActivity implements View.OnClickListener {

	/**
	 * The adapter is built on this same instance, so adding to or clearing it changes what the
	 * adapter shows once it is notified.
	 */
	List<PositionCollectionBean> list = new ArrayList<PositionCollectionBean>();

	private PositionCollectionAdapter adapter;
	// 判断标记
	private int page = 1, count = 20, listTag = 0;
	private PullToRefreshListView position_list;
	// 设置对象
	private UserSetting userSetting;
	// 设置网络请求对象
	private AsyncWebServer mAWs;
	private LinearLayout none_neirong_layout;
	private TextView show_class_name;
	private ImageButton but_msg_back;
	private View list_start_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		this.setContentView(R.layout.position_collection_activity);
		// The order matters: initView and setListener use the views found here, and initView
		// starts the first request.
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		list_start_line = findViewById(R.id.position_collection_list_start_line);
		none_neirong_layout = (LinearLayout) findViewById(R.id.none_neirong_layout);
		position_list = (PullToRefreshListView) findViewById(R.id.position_list);
		// Mode.BOTH makes both pull directions reach the OnRefreshListener2 callbacks set in
		// setListener.
		position_list.setMode(PullToRefreshBase.Mode.BOTH);
		// 获取分类的名字
		show_class_name = (TextView) findViewById(R.id.show_class_name);
		// 返回键
		but_msg_back = (ImageButton) findViewById(R.id.but_msg_back);
		// 设置
		userSetting = new UserSetting();
		// 初始化网络请求
		mAWs = AsyncWebServer.getInstance();
		// The list shows my_empty while it has no rows, which includes the time before the first
		// response.
		position_list.setEmptyView(findViewById(R.id.my_empty));
	}

	@Override
	protected void initView() {
		show_class_name.setText("职位收藏");
		// listTag is still 0 here, so the first response installs a new adapter.
		getFavouriteList(page, count);
	}

	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);
		position_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						XLog.d("TEST", "上拉");

						// listTag 1 marks an append: the response handler keeps the current
						// adapter, notifies it and shows the end-of-list toast only when this page
						// comes back empty.
						listTag = 1;
						// Example: after the first load page is 1, so the first pull-up requests
						// page 2 with 20 rows.
						page += 1;
						getFavouriteList(page, count);
						// This ends the pull-up animation after a fixed one-second delay, not when
						// the response arrives.
						new FinishRefreshUp().execute();
					}

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						XLog.d("TEST", "下拉");
						// The list is cleared before the request so the new page 1 replaces the
						// old rows instead of being added after them; the adapter is told at once.
						// listTag 0 makes the handler build a fresh adapter.
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						listTag = 0;
						page = 1;
						count = 20;
						getFavouriteList(page, count);
						new FinishRefreshDown().execute();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_msg_back:
			Util.finishActivity(this);
			break;
		}
	}

	/**
	 * 从网络获取收藏数据
	 */
	public void getFavouriteList(int page, int count) {

		// The handler reads the activity's fields when the response arrives, so it sees listTag as
		// it stands then, not as it was when the request was made.
		mAWs.getFavouriteList(userSetting.token, page, count,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String response) {

						// A null or empty response is ignored, and the list and page stay as they
						// are.
						if (response != null && !response.equals("")) {
							// 数据解析
							try {
								JSONObject obj = new JSONObject(response);
								// getJSONArray throws JSONException when the response has no list
								// array, and the catch below then drops the whole response.
								JSONArray array = obj.getJSONArray("list");
								// The empty-content layout is only hidden here; nothing in this
								// class shows it again.
								if (array.length() != 0) {
									none_neirong_layout.setVisibility(View.GONE);
									list_start_line
											.setVisibility(View.VISIBLE);
								}
								// Each item must carry all five keys. getString throws on a
								// missing key, so rows parsed before it stay in the list and the
								// rest of the page is skipped.
								for (int i = 0; i < array.length(); i++) {
									PositionCollectionBean bean = new PositionCollectionBean();
									JSONObject chid = array.getJSONObject(i);
									String company_id = chid
											.getString("company_id");
									String id = chid.getString("id");
									String company_name = chid
											.getString("company_name");
									// The key is read as positon_name, which is the spelling the
									// response must use.
									String position_name = chid
											.getString("positon_name");
									String time = chid.getString("time");
									bean.setCompany_id(company_id);
									bean.setId(id);
									bean.setCompany_name(company_name);
									bean.setPosition_name(position_name);
									bean.setTime(time);
									list.add(bean);
								}
								// A new adapter is set on the first load and on pull-down. On
								// pull-up the existing adapter sees the added rows through the
								// shared list and is notified of them here.
								if (listTag == 0) {
									adapter = new PositionCollectionAdapter(
											mContext, list);
									position_list.setAdapter(adapter);
								}

								if (listTag == 1) {
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									// An empty page after a pull-up is taken to mean there are no
									// more rows, and a toast says so.
									if (array.length() == 0) {
										Toast.makeText(PositionCollection.this,
												"已经拉倒最底部啦！",
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (JSONException e) {
								// Parse errors are only printed; no toast is shown and page is not
								// changed back.
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {
						// the page that failed is asked for again by the next pull-up
						if (listTag == 1) {
							// Example: if a pull-up fails with page at 3, page goes back to 2, and
							// the next pull-up raises it to 3 again.
							PositionCollection.this.page -= 1;
						}
						// msg comes from the web service layer and is shown as given.
						Toast.makeText(PositionCollection.this, msg,
								Toast.LENGTH_LONG).show();
					}
				});

	}

	/**
	 * 刷新上拉
	 * 
	 */
	private class FinishRefreshUp extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The sleep runs on the AsyncTask background thread, so the UI thread is not
				// blocked; an interrupt only ends the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// the adapter only exists once a first page has been loaded
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// onPostExecute runs on the UI thread, which is why the adapter and the refresh widget
			// are touched here.
			position_list.onRefreshComplete();
		}
	}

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
			// Pull-down needs no notify here: the listener already notified the adapter after
			// clearing, and the response handler sets a new adapter.
			position_list.onRefreshComplete();
		}
	}

}

/*
 * Shows a list of messages fetched from the web service in a pull-to-refresh list and lets the
 * user leave with a back button. onCreate binds the views, then initView attaches an adapter over
 * the shared list field and starts the first fetch, and setListener wires the back button, scroll
 * and pull gestures. getViewMessageList sends the stored token through AsyncWebServer and, on
 * success, rebuilds list from the JSON and notifies the adapter. Pulling down clears list, resets
 * the paging fields, fetches again, and closes the refresh indicator after a fixed one-second
 * background wait. A scroll listener shows a toast once each time the end of an overflowing list
 * comes into view.
 */
package com.norlavio.pro.ui.messge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.messge.adapter.InterviewNewsDataAdapter;
import com.norlavio.pro.ui.messge.bean.InterviewNewsDataBean;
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

public class InterviewNewsDataActivity extends BaseActivity implements
		View.OnClickListener, InterviewNewsDataAdapter.INotifyCancleFollow {
	/**
	 * Backing data shared by the adapter and the fetch callback; it is cleared on pull-down and
	 * again at the start of each parsed response.
	 */
	private List<InterviewNewsDataBean> list = new ArrayList<InterviewNewsDataBean>();
	private TextView show_class_name;
	private PullToRefreshListView interview_news_data_list;
	private InterviewNewsDataAdapter adapter;
	private ImageButton but_msg_back;
	private AsyncWebServer mAWs;
	private UserSetting userSetting;
	/**
	 * page, count and listTag are reset to 1, 20 and 0 on each pull-down.
	 */
	private int page = 1;
	private int count = 20;
	private int listTag = 0;
	/** Whether the last scroll callback found the end of the list in view. */
	private boolean atBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interview_news_data_activity);
		// Order matters: initView and setListener dereference the views, mAWs and userSetting that
		// findViewById assigns.
		findViewById();
		initView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_msg_back:
			Util.finishActivity(InterviewNewsDataActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		show_class_name = (TextView) this.findViewById(R.id.show_class_name);
		but_msg_back = (ImageButton) this.findViewById(R.id.but_msg_back);
		interview_news_data_list = (PullToRefreshListView) this.findViewById(R.id.interview_news_data_list);

		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
		
		// The my_empty view is shown while the adapter has no rows, for example between a
		// pull-down clear and the next response.
		interview_news_data_list.setEmptyView(findViewById(R.id.my_empty));
	}

	@Override
	protected void initView() {
		this.show_class_name.setText("笔试面试");

		adapter = new InterviewNewsDataAdapter(InterviewNewsDataActivity.this,
				list);
		interview_news_data_list.setAdapter(adapter);
		getViewMessageList();
	}

	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);
		interview_news_data_list
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView absListView,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView absListView,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// 列表超出一屏时，每次滑到最后一项提示一次已到底部
						boolean atEnd = totalItemCount > visibleItemCount
								&& (visibleItemCount + firstVisibleItem) == totalItemCount;
						// Example: totalItemCount 25, visibleItemCount 10, firstVisibleItem 15
						// gives 25 == 25 and 25 > 10, so atEnd is true and the toast shows once;
						// later callbacks at the same spot see atBottom already true, and
						// scrolling up resets it so the next arrival toasts again.
						if (atEnd && !atBottom) {
							XLog.d("TEST", "滑到底部");
							Toast.makeText(InterviewNewsDataActivity.this,
									"已经到最底部啦！", Toast.LENGTH_SHORT).show();
						}
						atBottom = atEnd;
					}
				});
		interview_news_data_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						XLog.d("TEST", "下拉");
						// Clearing and notifying first empties the screen at once, so the empty
						// view shows until the new response fills the list.
						list.clear();
						adapter.notifyDataSetChanged();
						listTag =0;
						page = 1;
						count = 20;
						getViewMessageList();
						// The indicator closes after one second whether or not the request has
						// answered.
						new FinishRefreshDown().execute();
						
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					}
				});
	}

	/**
	 * Replaces list with the parsed entries and refreshes the adapter. A null or empty response
	 * changes nothing.
	 */
	public void getViewMessageList() {
		mAWs.getViewMessageList(userSetting.token,
				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String response) {
						// A null or empty body returns early and leaves list and the adapter
						// unchanged.
						if (response == null || response.equals("")) {
							return;
						}
						try {

							JSONObject obj = new JSONObject(response);
							// getJSONArray throws if message_list is missing; that happens before
							// list.clear, so the old entries stay on screen.
							JSONArray message_list = obj
									.getJSONArray("message_list");
							// Each response holds every entry, so it replaces those of an earlier one.
							list.clear();
							// If an entry lacks a field, getString or getInt throws mid-loop,
							// leaving list with only the entries added so far and the adapter not
							// notified.
							for (int i = 0; i < message_list.length(); i++) {
								InterviewNewsDataBean bean = new InterviewNewsDataBean();
								JSONObject message_list_obj = message_list
										.getJSONObject(i);
								String id = message_list_obj.getString("id");

								String title = message_list_obj
										.getString("title");
								String simple_name = message_list_obj
										.getString("simple_name");
								String type = message_list_obj
										.getString("type");

								String time = message_list_obj
										.getString("time");
								// org.json getInt also accepts a numeric string such as "1";
								// anything else throws JSONException.
								int status = message_list_obj.getInt("status");
								
								bean.setType(type);
								bean.setId(id);
								bean.setTitle(title);
								bean.setTime(time);
								bean.setStatus(status);
								bean.setSimple_name(simple_name);
								list.add(bean);
							}
							adapter.setList(list);
							adapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

					// Request failures are ignored: list and the screen keep their current
					// content.
					@Override
					public void onWebserviceException(HttpException error,
							String msg) {

					}

				});
	}

	/**
	 * Precondition: each view given this listener must carry an Integer tag.
	 */
	public abstract static class MyClickListener implements View.OnClickListener {
		/**
		 * 以 view 的 tag 作为 id 回调 myOnClick
		 */
		@Override
		public void onClick(View v) {
			// A null tag fails on unboxing and a non-Integer tag fails the cast, so myOnClick is
			// never reached for such views.
			int id = (Integer) v.getTag();
			myOnClick(id, v);
		}

		public abstract void myOnClick(int id, View v);
	}

	@Override
	public void callBackNotify() {
		if (adapter != null) {
			XLog.d("TEST", "执行了刷新");
		}
	}
	/**
	 * Sleeps one second on a worker thread, then completes the pull-down refresh in onPostExecute,
	 * which AsyncTask runs on the main thread.
	 */
	private class FinishRefreshDown extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupt ends the wait early and is ignored, so the indicator just closes
				// sooner.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			interview_news_data_list.onRefreshComplete();
		}
	}
}

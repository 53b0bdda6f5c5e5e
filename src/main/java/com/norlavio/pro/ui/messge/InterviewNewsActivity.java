/*
 * Interview message list. It fetches every message for the UserSetting token, turns each JSON
 * entry into an InterviewNewsBean in list, and binds a new InterviewNewsAdapter to the
 * pull-to-refresh list. Pulling down clears the rows, requests the list again and ends the refresh
 * spinner one second later through FinishRefreshDown, whether or not the reply has arrived. A
 * scroll listener shows a toast when the end of a list taller than the screen comes into view, and
 * my_empty is set as the list's empty view.
 */
package com.norlavio.pro.ui.messge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.messge.adapter.InterviewNewsAdapter;
import com.norlavio.pro.ui.messge.bean.InterviewNewsBean;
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
 * 面试信息
 */
public class InterviewNewsActivity extends BaseActivity implements View.OnClickListener {
	// 公共头部
	private TextView show_class_name;
	private ImageButton but_msg_back;
	private PullToRefreshListView interview_news_list;
	private UserSetting userSetting;
	private AsyncWebServer mAWs;
	/**
	 * Recreated on every successful reply and null until the first one, which is why pull-down
	 * checks it before notifying.
	 */
	private InterviewNewsAdapter adapter;
	/** Whether the last scroll callback found the end of the list in view. */
	private boolean atBottom;
	/**
	 * Rows for the adapter. Each successful load replaces its rows, and pull-down clears it
	 * first.
	 */
	List<InterviewNewsBean> list = new ArrayList<InterviewNewsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.interview_news_activity);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		show_class_name = (TextView) findViewById(R.id.show_class_name);
		but_msg_back = (ImageButton) findViewById(R.id.but_msg_back);
		interview_news_list = (PullToRefreshListView) findViewById(R.id.interview_news_list);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
		// The my_empty view shows in place of the list while it has no rows, including right after
		// a pull-down clears it.
		interview_news_list.setEmptyView(findViewById(R.id.my_empty));
	}

	@Override
	protected void initView() {
		show_class_name.setText("面试消息");
		getMessageList();
	}

	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);
		interview_news_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is in view when the sum equals totalItemCount. The toast shows only
				// for a list longer than the screen, once each time its end is reached.
				boolean atEnd = totalItemCount > visibleItemCount && visibleItemCount + firstVisibleItem == totalItemCount;
				// Example: with 25 rows, 10 visible and the first visible at 15, 10 + 15 = 25, so
				// atEnd is true. With 8 rows all visible, 8 is not greater than 8, so no toast
				// appears.
				if (atEnd && !atBottom) {
					XLog.d("TEST", "滑到底部");
					Toast.makeText(InterviewNewsActivity.this, "已经到最底部啦！", Toast.LENGTH_SHORT).show();
				}
				atBottom = atEnd;
			}
		});
		interview_news_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				XLog.d("TEST", "下拉");
				// Clearing and notifying first empties the screen at once; the rows come back only
				// when the reply from getMessageList arrives.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listTag = 0;
				page = 1;
				count = 20;
				getMessageList();
				// The spinner is dismissed after a fixed delay, not when the reply arrives, so a
				// slow reply can fill the list after the spinner is gone.
				new FinishRefreshDown().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/**
	 * 获取面试消息
	 */
	public void getMessageList() {
		mAWs.getMessageList(userSetting.token, new AsyncWebServer.ResponseHandler() {

			@Override
			public void onWebserviceSucceed(String result) {
				if (result != null && !result.equals("")) {
					try {
						JSONObject json_objs = new JSONObject(result);
						// A reply without message_list, or with an entry missing any of the five
						// keys, throws JSONException before setAdapter. The old adapter then
						// stays, though list may already be cleared or partly refilled.
						JSONArray message_list = json_objs.getJSONArray("message_list");
						// Each reply holds every message, so it replaces the rows of an earlier reply.
						list.clear();
						for (int i = 0; i < message_list.length(); i++) {
							InterviewNewsBean bean = new InterviewNewsBean();
							JSONObject message_list_obj = message_list.getJSONObject(i);
							String id = message_list_obj.getString("id");
							String title = message_list_obj.getString("title");
							String hint = message_list_obj.getString("hint");
							String msg_type = message_list_obj.getString("msg_type");
							String time = message_list_obj.getString("time");
							bean.setMsg_type(msg_type);
							bean.setId(id);
							bean.setTitle(title);
							bean.setTime(time);
							bean.setHint(hint);
							list.add(bean);
						}
						adapter = new InterviewNewsAdapter(mContext, list);
						interview_news_list.setAdapter(adapter);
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
		case R.id.but_msg_back:
			Util.finishActivity(InterviewNewsActivity.this);
			break;

		default:
			break;
		}
	}

	/**
	 * 分页状态
	 */
	private int page = 1;
	private int count = 20;
	/**
	 * Pull-down resets these to page 1, count 20 and listTag 0.
	 */
	private int listTag = 0;

	/**
	 * 刷新数据异步
	 */
	private class FinishRefreshDown extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// This runs off the UI thread, and onPostExecute then calls onRefreshComplete on
				// the UI thread. An interrupted sleep just ends the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			interview_news_list.onRefreshComplete();
		}
	}
}

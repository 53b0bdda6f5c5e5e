/*
 * Screen that lists the talks the user liked in a pull-to-refresh list that pages through results.
 * Paging state lives in page and count: the refresh listener resets or advances page and calls
 * getLikeList. Its callback parses the "data" array into PersonLikeBean rows in the list that
 * PersonLikeAdapter displays. After a successful response the empty-state layout, the adapter and
 * the refresh spinner are updated; on a network error only the spinner stops. onCreate has to run
 * findViewById, initView and setListener in that order, because each step uses views or services
 * set up by the one before.
 */
package com.norlavio.pro.ui.like;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonLike extends BaseActivity implements View.OnClickListener {

	private ImageButton but_msg_back;
	private TextView show_class_name;
	private AsyncWebServer mAWs;
	private LinearLayout none_neirong_layout;
	// 上拉listview控件
	private PullToRefreshListView person_like_list;
	private UserSetting userSetting;
	private PersonLikeAdapter adapter;
	/**
	 * Rows shared with the adapter by reference; a page-1 response clears them and later pages
	 * append to them.
	 */
	List<PersonLikeBean> list = new ArrayList<PersonLikeBean>();
	/**
	 * Next page to request, starting at 1; count is the page size of 20 sent with every request.
	 */
	private int page = 1;
	private int count = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.person_like_activity);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		none_neirong_layout = (LinearLayout) findViewById(R.id.none_neirong_layout);
		person_like_list = (PullToRefreshListView) findViewById(R.id.person_like_list);
		show_class_name = (TextView) findViewById(R.id.show_class_name);
		but_msg_back = (ImageButton) findViewById(R.id.but_msg_back);
		// The token holder and the web client are created here, so initView, which sends the first
		// request, must run after this.
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
	}

	@Override
	protected void initView() {
		show_class_name.setText("喜欢");
		getLikeList(page, count);
		// The adapter wraps this same list object, so rows the callback adds appear after
		// notifyDataSetChanged.
		adapter = new PersonLikeAdapter(mContext, list);
		person_like_list.setAdapter(adapter);

	}

	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);
		// pull down reloads page 1, pull up loads the next page
		person_like_list.setMode(PullToRefreshBase.Mode.BOTH);
		person_like_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getLikeList(page, count);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request: after the first load, a pull-up asks for
				// page 2 with 20 rows.
				page++;
				getLikeList(page, count);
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

	/** Loads one page of the talks the user liked (getLikeList); page 1 replaces the rows. */
	public void getLikeList(int page, int count) {
		mAWs.getLikeList(userSetting.token, page, count, new AsyncWebServer.ResponseHandler() {
			@Override
			public void onWebserviceSucceed(String response) {
				try {
					// A missing "data" key throws before the clear, so the old rows stay; page
					// here is the method parameter, not the field.
					JSONArray data = new JSONObject(response).getJSONArray("data");
					if (page == 1) {
						list.clear();
					}
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj = data.getJSONObject(i);
						PersonLikeBean bean = new PersonLikeBean();
						bean.setId(obj.getString("id"));
						bean.setSubject(obj.getString("subject"));
						bean.setStrat_time(obj.getString("strat_time"));
						bean.setSimple_name(obj.getJSONObject("company_info").getString("simple_name"));
						list.add(bean);
					}
					// An empty page after the first one means there is nothing more to load, and a
					// toast says so.
					if (page > 1 && data.length() == 0) {
						Toast.makeText(PersonLike.this, "已经拉倒最底部啦！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs even after a parse error, so the empty-state layout shows whenever the
				// list ended up empty, for example when page 1 returns zero items.
				none_neirong_layout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
				// Stops the pull spinner; the exception path does the same, so the spinner stops
				// on every reply.
				person_like_list.onRefreshComplete();
			}

			@Override
			public void onWebserviceException(HttpException error, String msg) {
				person_like_list.onRefreshComplete();
			}
		});
	}

}

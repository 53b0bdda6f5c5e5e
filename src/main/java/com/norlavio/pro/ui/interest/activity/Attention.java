/*
 * Shows the companies and live sessions the user follows in two pull-to-refresh lists, with two
 * tab buttons choosing which list is visible. Each list has its own page, count, tag and length
 * fields. getCompanyFollow and getLiveFollowList send the UserSetting token and page to
 * AsyncWebServer and parse the JSON reply into beans appended to list or list_xuan. They then
 * either build a new adapter over that list or notify the existing one. Pull-down reloads page 1,
 * pull-up asks for the next page, and the adapters can call callBackNotify or callBackNotifyLive
 * to reload every page loaded so far in one request.
 */
package com.norlavio.pro.ui.interest.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.interest.adapter.AttentionAdapter;
import com.norlavio.pro.ui.interest.adapter.AttentionLiveAdapter;
import com.norlavio.pro.ui.interest.bean.AttentionBean;
import com.norlavio.pro.ui.interest.bean.AttentionLiveBean;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.AsyncWebServer.ResponseHandler;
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
 * @Description : 我关注的（企业，宣讲会）
 */
public class Attention extends BaseActivity implements
		android.view.View.OnClickListener, AttentionAdapter.INotifyCancleFollow, AttentionLiveAdapter.INotifyCancleFollowLive {
	/**
	 * Set by findViewById to pull in both directions; its adapter is replaced whenever a company
	 * reply is handled with listTag 0.
	 */
	private PullToRefreshListView attention_list;
	/**
	 * Null until the first company reply is handled, which is why the refresh tasks and
	 * callBackNotify check it before use.
	 */
	private AttentionAdapter adapter;
	private AttentionLiveAdapter adapter_xuan;
	private PullToRefreshListView attention_list_xuan;
	/**
	 * Passed to each new AttentionAdapter; later appends and clears in this class are followed by
	 * notifyDataSetChanged instead of a new list.
	 */
	List<AttentionBean> list = new ArrayList<AttentionBean>();
	List<AttentionLiveBean> list_xuan = new ArrayList<AttentionLiveBean>();
	private TextView show_class_name;
	private ImageButton but_msg_back;
	private UserSetting userSetting;
	private AsyncWebServer mAWs;
	/**
	 * Starts at 1. Pull-up adds one, a failed pull-up takes it back, and callBackNotify multiplies
	 * it by count to reload all loaded rows.
	 */
	private int page = 1;
	private int count = 20;
	/**
	 * 0 means the next company response builds a new adapter over list; 1 means it appends to list,
	 * notifies the adapter and shows a toast if the page is empty.
	 */
	private int listTag = 0;
	private int page_live = 1;
	private int count_live = 20;
	/**
	 * Plays the role of listTag for the live-session list.
	 */
	private int listTag_live = 0;
	/**
	 * Company rows loaded so far, set by each parsed reply. It starts at 0, so choosing the
	 * company tab before any reply hides every list.
	 */
	private int list_length = 0;
	private int list_live_length = 0;
	/**
	 * The two tab buttons; onClick recolors them and shows the list that belongs to the one
	 * tapped.
	 */
	TextView attention_school_recruit,attention_company;
	/**
	 * Hidden together with both lists whenever the chosen tab has no rows.
	 */
	private LinearLayout attention_layout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.attention_activity);
		// Must run before the two requests, because it creates userSetting and mAWs, which both
		// requests read.
		findViewById();
		// Both first loads go out while their tag fields are 0, so each successful reply builds
		// its list's adapter.
		getCompanyFollow(page, count);
		getLiveFollowList(page_live, count_live);
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		attention_layout = (LinearLayout) this
				.findViewById(R.id.attention_layout);
		attention_list = (PullToRefreshListView) this
				.findViewById(R.id.attention_list);
		attention_list_xuan = (PullToRefreshListView) this
				.findViewById(R.id.attention_list_xuan);
		// Mode.BOTH enables pull-down and pull-up, which setListener maps to a reload of page 1
		// and to the next page.
		attention_list.setMode(Mode.BOTH);
		attention_list_xuan.setMode(Mode.BOTH);
		show_class_name = (TextView) this.findViewById(R.id.show_class_name);
		but_msg_back = (ImageButton) this.findViewById(R.id.but_msg_back);
		attention_school_recruit = (TextView) this.findViewById(R.id.attention_school_recruit);
		attention_company = (TextView) this.findViewById(R.id.attention_company);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
	}

	@Override
	protected void initView() {
		show_class_name.setText("我的关注");
	}

	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);
		attention_school_recruit.setOnClickListener(this);
		attention_company.setOnClickListener(this);
		attention_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				XLog.d("TEST", "下拉");
				// Cleared before the request so page 1 fills an empty list instead of adding to
				// the old rows; the adapter is told at once, as the list no longer holds its rows.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listTag = 0;
				page = 1;
				count = 20;
				// 这里的加载更新
				getCompanyFollow(page, count);
				// Stops the indicator after a fixed one-second sleep, not when the reply arrives;
				// rows appear whenever getCompanyFollow's handler sets the adapter.
				new FinishRefreshDown().execute();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				XLog.d("TEST", "上拉");
				// listTag 1 makes the reply append and notify. For example, from page 1 this asks
				// for page 2, which is rows 21-40 at count 20.
				listTag = 1;
				page = page + 1;
				// 这里的加载更新
				XLog.d("TEST", "page = " + page);
				getCompanyFollow(page, count);
				new FinishRefreshUp().execute();

			}
		});

		attention_list_xuan
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						XLog.d("TEST", "下拉");
						list_xuan.clear();
						if (adapter_xuan != null) {
							adapter_xuan.notifyDataSetChanged();
						}
						listTag_live = 0;
						page_live = 1;
						count_live = 20;
						// 这里的加载更新
						getLiveFollowList(page_live, count_live);
						new FinishRefreshLiveDown().execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						XLog.d("TEST", "上拉");
						listTag_live = 1;
						page_live = page_live + 1;
						// 这里的加载更新
						XLog.d("TEST", "page_live = " + page_live);
						getLiveFollowList(page_live, count_live);
						new FinishRefreshLiveUp().execute();

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_msg_back:
			Util.finishActivity(this);
			break;
		case R.id.attention_school_recruit:
			// Visibility follows the number of live-session rows loaded.
			if(list_live_length == 0){
				attention_layout.setVisibility(View.GONE);
				attention_list_xuan.setVisibility(View.GONE); 
				attention_list.setVisibility(View.GONE); 
			}else{
				attention_layout.setVisibility(View.VISIBLE);
				attention_list_xuan.setVisibility(View.VISIBLE);  
				attention_list.setVisibility(View.GONE); 
			}
			
			// The tapped tab gets the blue drawable with white text and the other the gray
			// drawable with dark text; the company case swaps them back.
			attention_school_recruit.setBackgroundResource(R.drawable.interest_btn_blue);
			attention_school_recruit.setTextColor(Color.parseColor("#FFFFFF"));
			attention_company.setBackgroundResource(R.drawable.interest_btn_gray);
			attention_company.setTextColor(Color.parseColor("#404d52"));
			break;
		case R.id.attention_company:
			// The check reads list_length, the number of company rows loaded.
			if(list_length == 0){
				attention_layout.setVisibility(View.GONE);
				attention_list_xuan.setVisibility(View.GONE); 
				attention_list.setVisibility(View.GONE); 
			}else{
				attention_layout.setVisibility(View.VISIBLE);
				attention_list.setVisibility(View.VISIBLE); 
				attention_list_xuan.setVisibility(View.GONE);
			}
			attention_school_recruit.setBackgroundResource(R.drawable.interest_btn_gray);
			attention_school_recruit.setTextColor(Color.parseColor("#404d52"));
			attention_company.setBackgroundResource(R.drawable.interest_btn_blue);
			attention_company.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		default:
			break;
		}
	}

	/**
	 * @param page
	 *            起始页
	 * @param count
	 *            每页多少条
	 * @description 获取关注企业
	 */
	public void getCompanyFollow(int page, int count) {

		// The handler reads listTag and page when the reply is handled, not when this request is
		// made.
		mAWs.getCompanyFollow(userSetting.token, page, count,
				new ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String responseString) {
						// A null or empty reply is ignored: no rows are added and a pulled-up page
						// keeps its increment.
						if (responseString != null
								&& !responseString.equals("")) {
							try {
								// A JSONException from a missing key ends the loop; rows added
								// before it stay in list, but the adapter step below is skipped.
								JSONObject json = new JSONObject(
										responseString);
								JSONArray company_list = json
										.getJSONArray("ent_list");
								// The rows already loaded and this page's, so an empty pull-up page
								// keeps the company tab showing its rows.
								list_length = list.size() + company_list.length();
								int len = company_list.length();
								for (int i = 0; i < len; i++) {
									AttentionBean att_bean = new AttentionBean();
									JSONObject data_obj = company_list
											.getJSONObject(i);
									String ent_name = data_obj
											.getString("ent_name");
									String id = data_obj.getString("id");
									String logo = data_obj.getString("logo");
									// these fields must be present even though their values are unused
									data_obj.getString("industry");
									data_obj.getString("ent_simple_name");

									att_bean.setImage(logo);
									att_bean.setName(ent_name);
									att_bean.setId(id);
									att_bean.setTime("2015-12-26");
									att_bean.setFollow_state(true);
									list.add(att_bean);
								}

								// listTag 0 comes from onCreate, pull-down or callBackNotify, and
								// the ListView is given a new adapter over the same list.
								if (listTag == 0) {
									adapter = new AttentionAdapter(mContext,
											Attention.this, list);
									attention_list.setAdapter(adapter);
								}

								if (listTag == 1) {
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									// Only a pull-up can show this message, since the tag-0 path
									// never checks for an empty page.
									if (company_list.length() == 0) {
										Toast.makeText(Attention.this,
												"已经拉倒最底部啦！",
												Toast.LENGTH_LONG).show();

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onWebserviceException(HttpException err,
							String msg) {
						// the page that failed is asked for again by the next pull-up
						if (listTag == 1) {
							// Attention.this is needed because the parameter page hides the field.
							// For example, a failed pull-up to page 3 sets page back to 2.
							Attention.this.page -= 1;
						}
						Toast.makeText(Attention.this, msg, Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * @param page_live
	 * @param count_live
	 * @description 获取关注的宣讲会列表
	 */

	public void getLiveFollowList(int page_live, int count_live) {
		mAWs.getLiveFollowList(userSetting.token, page_live, count_live,
				new ResponseHandler() {

					@Override
					public void onWebserviceSucceed(String responseString) {
						if (responseString != null
								&& !responseString.equals("")) {
							try {
								JSONObject obj = new JSONObject(
										responseString);
								JSONArray array = obj.getJSONArray("data");
								// Counted before this page's rows are appended. For example, 20
								// rows held and a page of 5 gives 25.
								list_live_length = list_xuan.size() + array.length();
								// With no live-session rows at all the whole layout is hidden, as the
								// live-session tab does.
								if (list_live_length == 0) {
									// This also hides the company list, whichever tab is showing.
									attention_layout.setVisibility(View.GONE);
									attention_list_xuan.setVisibility(View.GONE);
									attention_list.setVisibility(View.GONE);
								}
								
								int len = array.length();
								for (int i = 0; i < len; i++) {
									AttentionLiveBean liveBean = new AttentionLiveBean();
									JSONObject data_obj = array
											.getJSONObject(i);
									String id = data_obj.getString("id");
									String cover_image_path = data_obj
											.getString("cover_image_path");
									String memo = data_obj.getString("memo");
									String follow_date = data_obj
											.getString("follow_date");
									String strat_time = data_obj
											.getString("strat_time");
									String subject = data_obj
											.getString("subject");
									// getInt throws for a missing or non-numeric value, which ends
									// the loop the same way as a missing string.
									int status = data_obj.getInt("status");
									int type = data_obj.getInt("type");
									int room_id = data_obj.getInt("room_id");
									// company_info must be a nested object; its four fields fill
									// the company part of the bean.
									JSONObject company_obj = data_obj
											.getJSONObject("company_info");
									String company_id = company_obj
											.getString("company_id");
									String logo = company_obj.getString("logo");
									String simple_name = company_obj
											.getString("simple_name");
									String user_id = company_obj
											.getString("user_id");
									
									liveBean.setCompany_id(company_id);
									liveBean.setLogo(logo);
									liveBean.setSimple_name(simple_name);
									liveBean.setUser_id(user_id);
									liveBean.setId(id);
									liveBean.setCover_image_path(cover_image_path);
									liveBean.setMemo(memo);
									liveBean.setFollow_date(follow_date);
									liveBean.setStrat_time(strat_time);
									liveBean.setSubject(subject);
									liveBean.setStatus(status);
									liveBean.setType(type);
									liveBean.setRoom_id(room_id);
									liveBean.setFollow_state(true);
									list_xuan.add(liveBean);
								}
								// Same rule as the company list: 0 builds a new adapter over
								// list_xuan, and 1 appends and notifies.
								if (listTag_live == 0) {
									adapter_xuan = new AttentionLiveAdapter(mContext,
											Attention.this, list_xuan);
									attention_list_xuan.setAdapter(adapter_xuan);
								}

								if (listTag_live == 1) {
									if (adapter_xuan != null) {
										adapter_xuan.notifyDataSetChanged();
									}
									// As with companies, an empty page on pull-up shows the
									// end-of-list toast.
									if (array.length() == 0) {
										Toast.makeText(Attention.this,
												"已经拉倒最底部啦！",
												Toast.LENGTH_LONG).show();

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onWebserviceException(HttpException err,
							String msg) {
						// Same rollback as the company handler; the parameter page_live hides the
						// field, hence Attention.this.
						if (listTag_live == 1) {
							Attention.this.page_live -= 1;
						}
						Toast.makeText(Attention.this, msg, Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * @Description : 刷新 企业关注列表的方法
	 */
	@Override
	public void callBackNotify() {

		// Runs after a follow is cancelled. It reloads every page loaded so far in one request, so
		// after two pull-ups rows 1-60 refill the cleared list, and listTag 0 sets them in a new
		// adapter.
		if (adapter != null) {
			list.clear();
			listTag = 0;
			getCompanyFollow(1, page * count);
			// Notified at once because list was just cleared; the reloaded rows arrive later in a
			// new adapter.
			adapter.notifyDataSetChanged();
			XLog.d("TEST", "关注的企业执行了刷新");
		}

	}

	/**
	 * @Description : 刷新 关注的宣讲会列表
	 */

	@Override
	public void callBackNotifyLive() {

		// Only runs once the first live-session response has created adapter_xuan. Like
		// callBackNotify, it reloads every page loaded so far.
		if (adapter_xuan != null) {
			list_xuan.clear();
			listTag_live = 0;
			// For example, page_live 2 with count_live 20 reloads 40 rows, and page_live stays 2,
			// so the next pull-up asks for page 3.
			getLiveFollowList(1, page_live * count_live);
			adapter_xuan.notifyDataSetChanged();
			XLog.d("TEST", "关注的宣讲会执行了刷新");
		}

	}

	/**
	 * Each refresh task sleeps one second off the UI thread, then stops its list's indicator in
	 * onPostExecute; an interrupt only cuts the wait short.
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
			// Pull-down needs no notify here, since the reply sets a new adapter.
			attention_list.onRefreshComplete();
		}
	}

	private class FinishRefreshUp extends AsyncTask<Void, Void, Void> {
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
			// the adapter only exists once a first page has been loaded
			if (adapter != null) {
				// Notified again in case the reply appended rows during the one-second wait.
				adapter.notifyDataSetChanged();
			}
			attention_list.onRefreshComplete();
		}
	}

	/**
	 * 刷新关注的宣讲会列表
	 * 
	 */
	private class FinishRefreshLiveDown extends AsyncTask<Void, Void, Void> {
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
			attention_list_xuan.onRefreshComplete();
		}
	}

	/**
	 * Counterpart of FinishRefreshUp for the live-session list.
	 */
	private class FinishRefreshLiveUp extends AsyncTask<Void, Void, Void> {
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
			// Shows the rows appended by getLiveFollowList before the indicator is stopped, once a
			// first page has created the adapter.
			if (adapter_xuan != null) {
				adapter_xuan.notifyDataSetChanged();
			}
			attention_list_xuan.onRefreshComplete();
		}
	}

}

/*
 * Shows a paged list of talk sessions for the company id held in CompanyDataActivity.company_id,
 * fetched through AsyncWebServer.getLiveList. Pull-down clears the list and reloads page 1, and
 * pull-up asks for the next page and appends it. The response handler reads the shared fields
 * page, listTag and list. With listTag 0 the reply builds a new MainAdapter over list, and with 1
 * it appends and notifies. Each pull also starts a one-second AsyncTask that ends the refresh
 * animation whether or not the reply has arrived.
 */
package com.norlavio.pro.ui.preach;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.base.adapter.MainAdapter;
import com.norlavio.pro.ui.base.bean.MainBean;
import com.norlavio.pro.ui.interest.CompanyDataActivity;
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

public class PreachActivity extends BaseActivity implements View.OnClickListener{
	private TextView  show_class_name;
	private ImageButton but_msg_back;
	private PullToRefreshListView preach_list;
	/**
	 * Shared AsyncWebServer singleton, fetched in findViewById before any request is made.
	 */
	public AsyncWebServer mAWs ;
	private UserSetting userSetting;
	private MainAdapter adapter = null;
	/**
	 * The single backing list handed to every MainAdapter; replies append to it and pull-down
	 * clears it.
	 */
	private List<MainBean> list = new  ArrayList<MainBean>();
	/**
	 * page is 1-based and count is the page size sent with each request.
	 */
	private  int page = 1;
	private  int count = 20;
	/**
	 * 0 means a first load or refresh and 1 means loading more; it is set by the latest pull
	 * gesture and read when the reply arrives.
	 */
	private int listTag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.preach_activity);
		// Order matters: initView calls getLiveList, which needs mAWs, userSetting and preach_list
		// to be set here first.
		findViewById();
		initView();
		setListener();
	}
	@Override
	protected void findViewById() {
		preach_list = (PullToRefreshListView) findViewById(R.id.preach_list);
		show_class_name = (TextView) findViewById(R.id.show_class_name);
		but_msg_back = (ImageButton) findViewById(R.id.but_msg_back);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
		// BOTH enables pull-down and pull-up, which feed the two callbacks of the
		// OnRefreshListener2 set in setListener.
		preach_list.setMode(PullToRefreshBase.Mode.BOTH);
	}
  
	@Override
	protected void initView() {
		show_class_name.setText("宣讲会");
		// The first load runs with listTag 0, page 1 and count 20.
		getLiveList();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.but_msg_back:
			Util.finishActivity(PreachActivity.this);
			break;
		}
	}
	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);
		preach_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				//下拉
				XLog.d("TEST", "下拉");
				 // Paging state is reset before the fetch so the reply is parsed as page 1 into an
				 // empty list; the adapter is told of the cleared list at once.
				 list.clear();
				 if(adapter != null){
					 adapter.notifyDataSetChanged();
				 }
				 listTag = 0;
				 page = 1;
				 count = 20;
				getLiveList();
				// The animation ends after a fixed one-second delay, not when the reply arrives.
				new FinishRefreshDown().execute();
			}

		@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				//上拉
				XLog.d("TEST", "上拉");
				// The next page is added to the existing list. Its rows appear when the reply
				// notifies the adapter.
				listTag = 1;
				// After the first page page is 1, so the first pull-up asks for page 2 with 20
				// items.
				page = page + 1;
				XLog.d("TEST", "page = " + page);
				getLiveList();
				new FinishRefreshUp().execute();
			}
		});
	}
	public void getLiveList(){
		// Sends the stored user token and the static company id; the result comes back through one
		// of the two callbacks below.
		mAWs.getLiveList(userSetting.token, CompanyDataActivity.company_id, page, count, new AsyncWebServer.ResponseHandler() {
			@Override
			public void onWebserviceException(HttpException error, String msg) {
				// the page that failed is asked for again by the next pull-up
				if(listTag==1){
					// For example, if a pull-up to page 3 fails, page drops back to 2, so the next
					// pull-up asks for page 3 again; a failed refresh leaves page at 1.
					page = page - 1;
				}
				Toast.makeText(PreachActivity.this, msg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onWebserviceSucceed(String response) {
				// A null or empty reply leaves the list and adapter untouched.
				if(response == null || response.equals("")){
					return;
				}
				try{
					// The reply must be an object with a "data" array whose elements carry these
					// keys plus a nested company_info object. Any missing key throws
					// JSONException, and then the beans added before it stay in list but this
					// reply neither sets nor notifies the adapter.
					JSONObject obj = new JSONObject(response);
					JSONArray data = obj.getJSONArray("data");
					int len = data.length();
					for(int i = 0;i<len;i++){
						MainBean bean = new MainBean();
						JSONObject data_obj = data.getJSONObject(i);
						String id = data_obj.getString("id");
						String cover_image_path = data_obj.getString("cover_image_path");
						String memo = data_obj.getString("memo");
						int is_follow = data_obj.getInt("is_follow");
						String strat_time = data_obj.getString("strat_time");
						String subject = data_obj.getString("subject");
						int status = data_obj.getInt("status");
						int type = data_obj.getInt("type");
						int room_id = data_obj.getInt("room_id");
						JSONObject company_info = data_obj.getJSONObject("company_info");
						String company_id = company_info.getString("company_id");
						String logo = company_info.getString("logo");
						String simple_name = company_info.getString("simple_name");
						String user_id = company_info.getString("user_id");
						bean.setCompany_id(company_id);
						bean.setLogo(logo);
						bean.setSimple_name(simple_name);
						bean.setUser_id(user_id);
						bean.setId(id);
						bean.setCover_image_path(cover_image_path);
						bean.setMemo(memo);
						bean.setStrat_time(strat_time);
						bean.setSubject(subject);
						bean.setStatus(status);
						bean.setType(type);
						bean.setRoom_id(room_id);
						// 0 maps to false and 1 to true; any other value leaves the bean's follow
						// state as it was constructed.
						if(is_follow==0){
							bean.setFollow_state(false);
						}else if(is_follow==1){
							bean.setFollow_state(true);
						}
						list.add(bean);
					}
					// Each refresh installs a fresh adapter over the same list object, which the
					// preceding pull-down cleared.
					if(listTag ==0){
						adapter = new MainAdapter(PreachActivity.this,list);
						preach_list.setAdapter(adapter);
					}
					if(listTag==1&&adapter!=null){
						adapter.notifyDataSetChanged();
					}
					// An empty page on pull-up only shows the bottom-reached toast and page is not
					// decremented, so after an empty page 4 the next pull-up asks for page 5.
					if(listTag==1&&data.length()==0){
						Toast.makeText(PreachActivity.this, "已经拉倒最底部啦！", Toast.LENGTH_LONG).show();
					}
				}catch(JSONException e){
					// Parse errors are only printed; the user sees no message.
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 下拉刷新
	 *
	 */
	private class FinishRefreshDown extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Sleeps off the UI thread so that onPostExecute, which runs on the UI thread, ends
			// the refresh one second later; an interrupt just ends the wait early.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			preach_list.onRefreshComplete();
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

		protected void onPostExecute(Void result) {
			// the adapter only exists once a first page has been loaded
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			preach_list.onRefreshComplete();
		}
	}
}

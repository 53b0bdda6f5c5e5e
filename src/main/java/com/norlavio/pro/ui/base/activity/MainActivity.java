/*
 * Hosts the home screen: a pull-to-refresh list of live sessions loaded page by page through
 * AsyncWebServer, three dismissible message banners, and buttons that open the side panel and
 * message screens. onCreate stores the screen size, wires the views, starts the first list load,
 * copies the user profile into UserInfo, checks for a newer version, and sets up push registration
 * and a push broadcast receiver. The page, count, listTag and list fields are shared by the
 * refresh callbacks and getLiveList's response handler. Push payloads, either stored in
 * UserSetting or received by broadcast, go through testXgMsg.
 */
package com.norlavio.pro.ui.base.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.mivoide.wxapi.WeiXinLoginActivity;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.config.UserInfo;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.base.adapter.MainAdapter;
import com.norlavio.pro.ui.base.bean.MainBean;
import com.norlavio.pro.ui.base.bean.VersionBean;
import com.norlavio.pro.ui.messge.InterviewNewsDataActivity;
import com.norlavio.pro.ui.messge.MessgeActivity;
import com.norlavio.pro.ui.messge.PreachNewsDetailsActiivity;
import com.norlavio.pro.ui.position.SchoolPositionActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.Function;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.activity.DialogActivity;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.BadgeUtil;
import com.norlavio.utils.CU_T;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.avsdk.activity.StartAvActivity;
import com.tencent.avsdk.tUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * show_smss_messge is the only view filled by ViewInject instead of findViewById. Because
 * setListener uses it, that injection must be done by the time onCreate reaches setListener.
 */
@ContentView(R.layout.main_activity)
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private TextView list_btn_interest;// 列表页的关注题目按钮
	private ImageButton show_person_messge;// 显示侧滑联系人
	@ViewInject(R.id.show_smss_messge)
	private ImageButton show_smss_messge;// 显示消息页并清除小红点

	private TextView message_yuan_text;// 显示消息小红点

	LinearLayout msg_layout_in1, msg_layout_in2, msg_layout_in3;
	private ImageView msg_xuan, msg_mian, msg_zhi;// 消息的x关闭
	private LinearLayout msg_layout_xuan, msg_layout_mian, msg_layout_zhi;// 消息的整体题目模块

	private PullToRefreshListView mListView;
	private MainAdapter adapter = null;
	/**
	 * Backing list shared with the adapter. Each response appends to it, and a pull-down clears it
	 * before reloading.
	 */
	private List<MainBean> list = new ArrayList<MainBean>();

	Function mFunction = new Function();

	private UserSetting userSetting;

	/**
	 * Back-key state: 0 before the first back press and 1 after it. Once it is 1, it stays 1 for
	 * the life of the activity.
	 */
	private int out = 0;

	private VersionBean mVersionBean = new VersionBean();

	/**
	 * Page index starting at 1. Pull-up increments it and pull-down resets it to 1.
	 */
	private int page = 1;// 页码
	/**
	 * Page size sent with each list request. Pull-down sets it back to 20.
	 */
	private int count = 20;// 每页条数
	/**
	 * Set to 1 only when onCreate handles a message stored in UserSetting. It makes testXgMsg
	 * clear the stored message.
	 */
	private int msgType = 0;// 消息类型
	/**
	 * 0 means the next response builds a new adapter (first load or pull-down). 1 means a pull-up
	 * whose items are appended and the existing adapter is notified.
	 */
	private int listTag = 0;//刷新标志
	public AsyncWebServer mAWs;

	/**
	 * Handles results from screens started with request code Constants.openActivity. A
	 * closeActivity result only logs the returned strResult. An outLogin result opens
	 * WeiXinLoginActivity and finishes this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (Constants.openActivity == requestCode) {
			if (Constants.closeActivity == resultCode) {
				Bundle bundle = data.getBundleExtra("bundle");
				String strAct = bundle.getString("strResult");
				XLog.d("TEST", "strAct:" + strAct);
			}
			if (Constants.outLogin == resultCode) {
				openActivity(WeiXinLoginActivity.class);
				finish();
				XLog.d("TEST", "退出登录");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stores the display size in pixels in static fields of Constants. For example, a
		// 1080x1920 display gives W_X 1080 and W_Y 1920.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constants.W_X = dm.widthPixels;
		Constants.W_Y = dm.heightPixels;

		AppManager.getInstance().addActivity(this);// 把当前Activity放到栈中
		// findViewById must run first, because it creates userSetting and mAWs, which initView,
		// getUserInfo, updateVersion and xgInit all use.
		findViewById();
		initView();
		setListener();
		getUserInfo();
		
		updateVersion();// 检测版本号更新

		xgInit();

		// 动态注册消息广播
		registerBoradcastReceiver();

		// A push message saved in UserSetting takes priority: it is handled, and msgType is set so
		// the stored copy is cleared afterwards. Otherwise the profile is fetched again to decide
		// whether DialogActivity opens.
		if (userSetting.xgMsg != null && !userSetting.xgMsg.equals("")) {// 有消息请弹窗提醒
			msgType = 1;
			String msg = userSetting.xgMsg;
			testXgMsg(msg);
		} else {
			openDialogActivity();
		}
		BadgeUtil.setBadgeCount(getApplicationContext(), 3);
		
		//ListView刷新
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Loads the next page and appends it. For example, page goes from 1 to 2 while count
			// stays 20. FinishRefreshUp ends the spinner after a fixed one-second delay, whether
			// or not the response has arrived.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				XLog.d("TEST", "上拉");
				listTag = 1;
				page = page + 1;
				XLog.d("TEST", "page = " + page);
				getLiveList();
				new FinishRefreshUp().execute();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				XLog.d("TEST", "下拉");
				// The list is cleared and the adapter notified before reloading, so the old rows
				// disappear at once. listTag 0 makes the response install a new adapter.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listTag = 0;
				page = 1;
				count = 20;
				getLiveList();
				new FinishRefreshDown().execute();
			}
		});
	}

	/**
	 * Waits one second off the UI thread, then, on the UI thread, refreshes the adapter and ends
	 * the pull-up animation. It does not wait for the network response.
	 */
	private class FinishRefreshUp extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupt only ends the wait early. The post-execute step still runs.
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
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Uses the same one-second delay as FinishRefreshUp but only ends the animation, because the
	 * pull-down response installs its own adapter.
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
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Looks up the close icon and the body of each of the three included banner layouts, keeps
	 * each whole include for hiding, and creates userSetting and the shared AsyncWebServer
	 * instance.
	 */
	@Override
	protected void findViewById() {
		message_yuan_text = (TextView) findViewById(R.id.message_yuan_text);
		list_btn_interest = (TextView) findViewById(R.id.list_btn_interest);
		show_person_messge = (ImageButton) findViewById(R.id.show_person_messge);
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		//两端刷新
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		msg_xuan = (ImageView) findViewById(R.id.in1).findViewById(R.id.index_img_close_xuan);
		msg_layout_xuan = (LinearLayout) findViewById(R.id.in1).findViewById(R.id.message_layout_xuan);
		msg_mian = (ImageView) findViewById(R.id.in2).findViewById(R.id.index_img_close_mian);
		msg_layout_mian = (LinearLayout) findViewById(R.id.in2).findViewById(R.id.message_layout_mian);
		msg_zhi = (ImageView) findViewById(R.id.in3).findViewById(R.id.index_img_close_zhi);
		msg_layout_zhi = (LinearLayout) findViewById(R.id.in3).findViewById(R.id.message_layout_zhi);
		msg_layout_in1 = (LinearLayout) findViewById(R.id.in1);
		msg_layout_in2 = (LinearLayout) findViewById(R.id.in2);
		msg_layout_in3 = (LinearLayout) findViewById(R.id.in3);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
		
		// The my_empty view is shown whenever the list has no rows.
		mListView.setEmptyView(findViewById(R.id.my_empty));
	}

	/***
	 * 初始化
	 */
	@Override
	protected void initView() {
		
		// First load: listTag 0 makes the response create and install the adapter.
		listTag = 0;
		getLiveList();
	}

	/***
	 * 设置点击监听
	 */
	@Override
	protected void setListener() {
		msg_zhi.setOnClickListener(this);
		msg_layout_zhi.setOnClickListener(this);
		msg_layout_mian.setOnClickListener(this);
		msg_mian.setOnClickListener(this);
		msg_layout_xuan.setOnClickListener(this);
		msg_xuan.setOnClickListener(this);
		show_person_messge.setOnClickListener(this);
		show_smss_messge.setOnClickListener(this);
		mListView.setOnClickListener(this);
	}

	/***
	 * 选择按钮调用
	 */
	@Override
	public void onClick(View v) {
		// Each banner has a close icon that hides its whole included layout and a body that opens
		// the related screen. The message button also hides the unread dot that the push receiver
		// shows.
		switch (v.getId()) {
		case R.id.list_btn_interest:// 列表关注按钮
			Log.d("TEST", "点击列表中的关注按钮");
			break;
		case R.id.show_person_messge:// 显示个人信息
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, SlidecutActivity.class);
			// Started for a result, so its result code reaches onActivityResult under
			// Constants.openActivity.
			startActivityForResult(intent, Constants.openActivity);
			overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_ont);// 设置转场动画

			break;
		case R.id.show_smss_messge:// 显示消息
			openActivity(MessgeActivity.class);
			message_yuan_text.setVisibility(View.GONE);
			break;
		case R.id.index_img_close_mian:
			msg_layout_in2.setVisibility(View.GONE);
			break;
		case R.id.message_layout_mian:
			openActivity(InterviewNewsDataActivity.class);
			break;
		case R.id.index_img_close_xuan:
			msg_layout_in1.setVisibility(View.GONE);
			break;
		case R.id.message_layout_xuan:
			openActivity(PreachNewsDetailsActiivity.class);
			break;
		case R.id.index_img_close_zhi:
			msg_layout_in3.setVisibility(View.GONE);
			break;
		case R.id.message_layout_zhi:
			Intent it = new Intent();
			it.putExtra("id", "全部职位");
			it.setClass(MainActivity.this, SchoolPositionActivity.class);
			startActivity(it);
			break;
		}
	}

	/***
	 * @param keyCode
	 * @param event
	 * @return 按两次退出APP
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back go to the superclass. The first back press shows a toast and
		// consumes the key; the next back press finishes the activity. Returning true stops the
		// default back handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else if (out == 0) {
			mFunction.Ltoast(MainActivity.this, "再按一次返回键退出");
			out = 1;
		} else if (out == 1) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		// Fetches the profile asynchronously and copies fields of the user object into static
		// UserInfo fields. A missing key throws JSONException and stops the copying there, so
		// fields copied before it stay set. Empty or null responses and request errors are
		// ignored.
		mAWs.getUserInfo(userSetting.userId, userSetting.token, new AsyncWebServer.ResponseHandler() {
			@Override
			public void onWebserviceSucceed(String str) {
				// 处理返回数据
				if (str != null && !str.equals("")) {
					try {
						JSONObject obj = new JSONObject(str).getJSONObject("user");
						UserInfo.id = obj.getString("id");
						UserInfo.mobile = obj.getString("mobile");
						UserInfo.nick_name = obj.getString("nick_name");
						UserInfo.head_url = obj.getString("head_url");
						UserInfo.source = obj.getString("source");
						UserInfo.avatar = obj.getString("avatar");
						UserInfo.follow_status = obj.getInt("follow_status");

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
	
	/**
	 * 获取用户信息，未关注时打开对话框
	 */
	public void openDialogActivity() {
		// Fetches the profile again but updates only UserInfo.nick_name. DialogActivity opens for
		// a result only when follow_status is 0, with fixed values in its bundle.
		mAWs.getUserInfo(userSetting.userId, userSetting.token, new AsyncWebServer.ResponseHandler() {
			@Override
			public void onWebserviceSucceed(String str) {
				// 处理返回数据
				if (str != null && !str.equals("")) {
					try {
						JSONObject obj = new JSONObject(str);
						JSONObject userObj = obj.getJSONObject("user");
						UserInfo.nick_name = userObj.getString("nick_name");

						int follow_status = userObj.getInt("follow_status");
						if (follow_status == 0) {
							Bundle bundle = new Bundle();// 向DialogActivity传递用户信息
							bundle.putString("strSex", "1");
							bundle.putDouble("douHeight", 12.213123);
							bundle.putInt("id", 1002);
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, DialogActivity.class);
							intent.putExtra("bundle", bundle);
							startActivityForResult(intent, Constants.openActivity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onWebserviceException(HttpException error, String msg) {
				XLog.d("TEST", msg);
			}
		});
	}

	/**
	 * 信鸽注册
	 */
	public void xgInit() {
		// Turns on push SDK debug logging, registers for push with userSetting.userId as the
		// account, and then starts the push service.
		XGPushConfig.enableDebug(this, true);
		XGPushManager.registerPush(this, userSetting.userId);
		
        Intent service = new Intent(this, XGPushService.class);  
        this.startService(service);  
	}

	/**
	 * 检测App版本更新
	 */
	public void updateVersion() {

		// Sends the installed version code. The response fills mVersionBean, and the update dialog
		// opens only if the server's v_code is greater: installed 5 with server 6 shows it, while
		// server 5 does not. A missing field throws JSONException before the comparison, so no
		// dialog appears.
		int version = CU_T.getVersionCode(this);
		mAWs.updateVersion(userSetting.token, version, new AsyncWebServer.ResponseHandler() {

			@Override
			public void onWebserviceException(HttpException error, String msg) {
			}

			@Override
			public void onWebserviceSucceed(String str) {
				if (str != null && !str.equals("")) {
					try {
						JSONObject pobj = new JSONObject(str);
						JSONObject obj = pobj.getJSONObject("data");
						// 版本号
						mVersionBean.setV_code(obj.getInt("v_code"));
						// 版本名称
						mVersionBean.setV_name(obj.getString("v_name"));
						// app名称
						mVersionBean.setApp_name(obj.getString("app_name"));
						// App下载地址
						mVersionBean.setApp_url(obj.getString("app_url"));
						// 版本更新信息
						mVersionBean.setUpdate_desc(obj.getString("update_desc"));
						// 设备类型
						mVersionBean.setDevice_type(obj.getInt("device_type"));
						// 是否强制更新
						mVersionBean.setIs_forced(obj.getInt("is_forced"));
						// app包用户标识
						mVersionBean.setApp_class(obj.getInt("app_class"));

						if (mVersionBean.getV_code() > version) {
							// 启动更新提示框
							dialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 更新框，显示版本更新信息
	 */
	protected void dialog() {
		// The confirm button downloads from the app_url that updateVersion stored, so mVersionBean
		// must be filled before this dialog is shown. Cancel only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("发现新版本!");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String path = mVersionBean.getApp_url();
				mFunction.download(MainActivity.this, path);
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/*
	 * 获取直播题目列表
	 */
	public void getLiveList() {
		// Requests one page of count items with the token, passing null as the second argument.
		// Each element of data becomes a MainBean, with its company_info and stat values flattened
		// into it, and is appended to list.
		mAWs.getLiveList(userSetting.token, null, page, count, new AsyncWebServer.ResponseHandler() {
			@Override
			public void onWebserviceSucceed(String str) {
				// 处理返回数据
				if (str != null && !str.equals("")) {
					try {
						JSONObject obj = new JSONObject(str);
						JSONArray dataArray = obj.getJSONArray("data");
						int len = dataArray.length();
						for (int i = 0; i < len; i++) {
							MainBean bean = new MainBean();
							JSONObject dataobj = dataArray.getJSONObject(i);// id
							String id = dataobj.getString("id");
							String cover_image_path = dataobj.getString("cover_image_path");
							String memo = dataobj.getString("memo");
							int is_follow = dataobj.getInt("is_follow");
							String strat_time = dataobj.getString("strat_time");
							String subject = dataobj.getString("subject");
							int status = dataobj.getInt("status");
							int type = dataobj.getInt("type");
							int room_id = dataobj.getInt("room_id");

							// company_info
							JSONObject companyinfoObj = dataobj.getJSONObject("company_info");
							String company_id = companyinfoObj.getString("company_id");
							String logo = companyinfoObj.getString("logo");
							String simple_name = companyinfoObj.getString("simple_name");
							String user_id = companyinfoObj.getString("user_id");
							// stat
							JSONObject statObj = dataobj.getJSONObject("stat");
							int comment_count = statObj.getInt("comment_count");
							int like_count = statObj.getInt("like_count");
							int share_count = statObj.getInt("share_count");
							int watch_count = statObj.getInt("watch_count");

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

							bean.setComment_count(comment_count);
							bean.setLike_count(like_count);
							bean.setShare_count(share_count);
							bean.setWatch_count(watch_count);

							// For is_follow values other than 0 and 1, setFollow_state is not
							// called.
							if (is_follow == 0) {
								bean.setFollow_state(false);
							} else if (is_follow == 1) {
								bean.setFollow_state(true);
							}

							list.add(bean);
						}
						// A new adapter is built for the first load, for a pull-down, or when none
						// exists yet. Pull-up loads reuse the existing adapter and only notify it.
						if (listTag == 0 || adapter == null) {
							adapter = new MainAdapter(MainActivity.this, list);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// An empty data array during a pull-up tells the user the end of the list
						// was reached. page is not rolled back here.
						if (listTag == 1 && dataArray.length() == 0) {
							Toast.makeText(MainActivity.this, "已经拉倒最底部啦！", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// Items parsed before the failing element stay in list, but the adapter
						// step above is skipped.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onWebserviceException(HttpException error, String msg) {

			}
		});
	}
	/**
	 * 推送消息广播接收
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Only the push-message action is handled. The payload goes to testXgMsg, and the unread
		// dot becomes visible with the text 1, whatever it showed before.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("推送消息")) {
				XLog.d("TEST", "收到广播");
				String xgMsg = intent.getStringExtra("xgMsg");
				testXgMsg(xgMsg);
				message_yuan_text.setVisibility(View.VISIBLE);
				message_yuan_text.setText("1");
			}
		}
	};

	/**
	 * 监听xg消息type SDK
	 */
	public void registerBoradcastReceiver() {
		// Only senders holding the app's push-message permission can reach this receiver.
		// onDestroy unregisters it.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("推送消息");
		registerReceiver(mBroadcastReceiver, myIntentFilter, "com.norlavio.mivoide.permission.PUSH_MESSAGE", null);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerBoradcastReceiver in onCreate, so the receiver no longer updates the
		// views of a destroyed activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 测试代码，信鸽消息分类处理
	 * 
	 * @param xgMsg
	 */
	public void testXgMsg(String xgMsg) {
		// The payload has a type and a data field, and data is itself a JSON string that is parsed
		// a second time. type is stored in tUtil.QAVTYPE before any branch runs.
		XLog.d("TEST", "首页消息判断之前");
		if (xgMsg != null) {
			XLog.d("TEST", "首页消息判断之后");
			XLog.d("TEST", "首页消息:" + xgMsg);
			try {
				JSONObject bean = new JSONObject(xgMsg);
				// 推送信息type
				String type = bean.getString("type");
				tUtil.QAVTYPE = type;
				// 推送信息详细data
				String data = bean.getString("data");
				JSONObject qavObject = new JSONObject(data);
				
				// Types 2, 3, 4, 7, 8 and 9 only read msg_id, hint, time and title (plus r_id for
				// 4) into locals, and a missing key ends the handling with JSONException. A
				// non-numeric type or room throws NumberFormatException, which this catch does not
				// handle.
				if (Integer.parseInt(type) == 4) {
					String msgid = qavObject.getString("msg_id");
					String hint = qavObject.getString("hint");
					String time = qavObject.getString("time");
					String title = qavObject.getString("title");

					String r_id = qavObject.getString("r_id");
				}
				// Type 100 stores the room number and the caller name in tUtil and opens
				// StartAvActivity. For example, a room of "123" sets QAVROOM_ID to 123.
				if (Integer.parseInt(type) == 100) {
					String room = qavObject.getString("room");
					String call_user_name = qavObject.getString("call_user_name");
					tUtil.QAVROOM_ID = Integer.parseInt(room);
					tUtil.QAVCALL_USER_NAME = call_user_name;
					XLog.d("TEST", "启动面试页面");
					Intent it = new Intent(MainActivity.this, StartAvActivity.class);
					startActivity(it);
				}
				if (Integer.parseInt(type) == 2) {
					String msgid = qavObject.getString("msg_id");
					String hint = qavObject.getString("hint");
					String time = qavObject.getString("time");
					String title = qavObject.getString("title");

				}
				if (Integer.parseInt(type) == 3) {
					String msgid = qavObject.getString("msg_id");
					String hint = qavObject.getString("hint");
					String time = qavObject.getString("time");
					String title = qavObject.getString("title");

				}
				if (Integer.parseInt(type) == 7) {
					String msgid = qavObject.getString("msg_id");
					String hint = qavObject.getString("hint");
					String time = qavObject.getString("time");
					String title = qavObject.getString("title");

				}
				if (Integer.parseInt(type) == 8) {
					String msgid = qavObject.getString("msg_id");
					String hint = qavObject.getString("hint");
					String time = qavObject.getString("time");
					String title = qavObject.getString("title");

				}
				if (Integer.parseInt(type) == 9) {
					String msgid = qavObject.getString("msg_id");
					String hint = qavObject.getString("hint");
					String time = qavObject.getString("time");
					String title = qavObject.getString("title");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 一个消息只用一次
		if (msgType == 1) {
			// Runs whether or not JSON parsing succeeded. When msgType is 1, the stored message is
			// cleared so it is handled only once. msgType is set nowhere else in this class, so
			// this also runs for later broadcast messages.
			UserSetting.updateXgMsg("");
		}
	}
}

/*
 * Message detail page that fetches one message by the id passed in its Intent and fills one of two
 * hidden layouts. Message types 4, 5 and 6 go through getViewMessageInfo and show the interview
 * layout with accept and reject buttons; every other type goes through getViewMessageNotice and
 * shows the notice layout. Both replies store the server's message id in msg_id, which
 * onMessageState later sends with the chosen state. All three requests carry the UserSetting
 * token, and failed requests leave the page as it was.
 */
package com.norlavio.pro.ui.messge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.utils.Util;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息箱点击详情页面
 */
public class AllMessageDataActivity extends BaseActivity implements View.OnClickListener {
	// 公共头部
	private TextView show_class_name;

	private ImageButton but_msg_back;
	private String msg_type;
	private TextView list_msg_mian_data_btn_pass;
	private TextView list_msg_mian_data_not_pass;
	private TextView list_msg_mian_data_state_msg;
	private TextView list_msg_mian_data_surplus_time;
	private TextView list_msg_mian_data_type;
	private TextView list_msg_mian_data_title;
	private TextView list_msg_mian_data_companly_name;
	/**
	 * Id received from the Intent and used to request the details.
	 */
	private String id;
	private UserSetting userSetting;
	/**
	 * Id taken from the server's reply; it stays null until a detail request succeeds, and the
	 * accept and reject buttons send it.
	 */
	private String msg_id;
	private AsyncWebServer mAWs;
	private LinearLayout all_msg_data_view_layout;

	// 申请
	private LinearLayout all_msg_data_text_layout;
	private TextView list_xuan_messge_content;
	private TextView list_xuan_start_time;
	private TextView list_xuan_complay_type;
	private TextView list_xuan_complay_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_message_data_activity);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		list_msg_mian_data_state_msg = (TextView) findViewById(R.id.list_msg_mian_data_state_msg);
		/*
		 * 申请模板
		 */
		list_xuan_messge_content = (TextView) findViewById(R.id.list_xuan_messge_content);
		list_xuan_start_time = (TextView) findViewById(R.id.list_xuan_start_time);
		list_xuan_complay_type = (TextView) findViewById(R.id.list_xuan_complay_type);
		list_xuan_complay_name = (TextView) findViewById(R.id.list_xuan_complay_name);
		/*
		 * 面试模板
		 */
		list_msg_mian_data_btn_pass = (TextView) findViewById(R.id.list_msg_mian_data_btn_pass);
		list_msg_mian_data_not_pass = (TextView) findViewById(R.id.list_msg_mian_data_not_pass);
		list_msg_mian_data_surplus_time = (TextView) findViewById(R.id.list_msg_mian_data_surplus_time);
		list_msg_mian_data_type = (TextView) findViewById(R.id.list_msg_mian_data_type);
		list_msg_mian_data_title = (TextView) findViewById(R.id.list_msg_mian_data_title);
		list_msg_mian_data_companly_name = (TextView) findViewById(R.id.list_msg_mian_data_companly_name);

		show_class_name = (TextView) findViewById(R.id.show_class_name);
		but_msg_back = (ImageButton) findViewById(R.id.but_msg_back);
		all_msg_data_view_layout = (LinearLayout) findViewById(R.id.all_msg_data_view_layout);
		all_msg_data_text_layout = (LinearLayout) findViewById(R.id.all_msg_data_text_layout);
		userSetting = new UserSetting();
		mAWs = AsyncWebServer.getInstance();
		// The starting Intent must carry extras named id and msg_type, and msg_type must be a
		// numeric string because initView parses it.
		id = getIntent().getExtras().getString("id");
		msg_type = getIntent().getExtras().getString("msg_type");
	}

	@Override
	protected void initView() {
		show_class_name.setText("消息详情");
		// Integer.valueOf throws on null or non-numeric text. For example, "5" picks the interview
		// request, while "2" picks the notice request.
		switch (Integer.valueOf(msg_type)) {
		case 4:
		case 5:
		case 6:
			getViewMessageInfo();
			break;

		default:
			getViewMessageNotice();
			break;
		}
	}

	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);
		list_msg_mian_data_btn_pass.setOnClickListener(this);
		list_msg_mian_data_not_pass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Accept sends state 5 and reject sends state 6. These are the same codes
		// getViewMessageInfo reads back as status. The label and buttons change once the server
		// has stored the answer.
		switch (v.getId()) {
		case R.id.list_msg_mian_data_btn_pass:
			onMessageState(msg_id, 5);
			break;
		case R.id.list_msg_mian_data_not_pass:
			onMessageState(msg_id, 6);
			break;
		case R.id.but_msg_back:
			Util.finishActivity(AllMessageDataActivity.this);
			break;

		default:
			break;
		}
	}

	/**
	 * 标记接受/拒绝
	 */
	public void onMessageState(String id, int state) {
		// The state goes to the server with the id from the last detail reply, not the id from the
		// Intent.
		mAWs.updateViewMessageState(userSetting.token, id, state, new AsyncWebServer.ResponseHandler() {

			@Override
			public void onWebserviceSucceed(String result) {
				// Only code "0" changes the label and hides the buttons. Other codes, an empty reply
				// and a network error leave them as they are, so the message can be answered again.
				if (result != null && !result.equals("")) {
					try {
						JSONObject json_obj = new JSONObject(result);
						String code = json_obj.getString("code");
						if (code.equals("0")) {
							// onClick only passes 5 or 6, so any state other than 5 shows the
							// rejected label.
							list_msg_mian_data_state_msg.setText(state == 5 ? "已接受" : "已拒绝");
							list_msg_mian_data_not_pass.setVisibility(View.GONE);
							list_msg_mian_data_btn_pass.setVisibility(View.GONE);
							XLog.d("TEST", "接受/拒绝成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onWebserviceException(HttpException e, String result) {
			}
		});
	}

	/**
	 * 请求接口数据面试 已经接受 已经拒绝
	 */
	public void getViewMessageInfo() {
		mAWs.getViewMessageInfo(id, userSetting.token, new AsyncWebServer.ResponseHandler() {

			@Override
			public void onWebserviceSucceed(String result) {
				XLog.d("TEST", result);
				if (result != null && !result.equals("")) {
					try {
						JSONObject json_objs = new JSONObject(result);
						// Every field is read before any view changes, so a missing key throws
						// JSONException and leaves msg_id, the labels and the hidden layout
						// untouched.
						JSONObject data = json_objs.getJSONObject("data");
						String data_id = data.getString("id");
						String simple_name = data.getString("simple_name");
						int status = data.getInt("status");
						String time = data.getString("time");
						String title = data.getString("title");
						String type = data.getString("type");
						msg_id = data_id;
						// A status of 5 or 6 means the message is already answered, so the buttons
						// are hidden; any other status keeps both buttons so the message can be
						// answered.
						if (status == 5) {
							list_msg_mian_data_state_msg.setText("已接受");
							list_msg_mian_data_not_pass.setVisibility(View.GONE);
							list_msg_mian_data_btn_pass.setVisibility(View.GONE);
						}
						if (status == 6) {
							list_msg_mian_data_state_msg.setText("已拒绝");
							list_msg_mian_data_not_pass.setVisibility(View.GONE);
							list_msg_mian_data_btn_pass.setVisibility(View.GONE);
						}
						list_msg_mian_data_companly_name.setText(simple_name);
						list_msg_mian_data_title.setText(title);
						list_msg_mian_data_type.setText(type);
						list_msg_mian_data_surplus_time.setText("面试时间：" + time);
						// The layout is shown only after every field has been filled.
						all_msg_data_view_layout.setVisibility(View.VISIBLE);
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
	 * 请求接口数据申请
	 */
	public void getViewMessageNotice() {
		mAWs.getViewMessageNotice(id, userSetting.token, new AsyncWebServer.ResponseHandler() {

			@Override
			public void onWebserviceSucceed(String result) {
				if (result != null && !result.equals("")) {
					try {
						JSONObject json_obj = new JSONObject(result);
						// As in getViewMessageInfo, every key is read before any view changes, so
						// one missing key leaves the notice layout hidden.
						JSONObject data = json_obj.getJSONObject("data");
						String data_id = data.getString("id");
						String time = data.getString("time");
						String title = data.getString("title");
						String content = data.getString("content");
						String hint = data.getString("hint");
						msg_id = data_id;
						// The title goes into list_xuan_complay_name and the hint into
						// list_xuan_complay_type.
						list_xuan_complay_name.setText(title);
						list_xuan_complay_type.setText(hint);
						list_xuan_start_time.setText(time);
						list_xuan_messge_content.setText(content);
						all_msg_data_text_layout.setVisibility(View.VISIBLE);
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
}

/*
 * Lists followed live sessions in the same row layout as the company list, with a title made of
 * subject and short name, a start time, a logo and a follow checkbox. getView binds each
 * AttentionLiveBean to a recycled row and sets new listeners on every bind. A checkbox click flips
 * the bean's follow state and, by the new value, sends a follow or a cancel request through the
 * shared AsyncWebServer with the user token. Only a successful cancel (code "0") calls back into
 * the Attention screen through callBackNotifyLive; a successful follow just logs. Tapping a row
 * stores the logo in Constants.HEAD_URL and opens LaunchActivity with the session's details.
 */
package com.norlavio.pro.ui.interest.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.interest.activity.Attention;
import com.norlavio.pro.ui.interest.bean.AttentionLiveBean;
import com.norlavio.pro.ui.show.LaunchActivity;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.CircleImageView;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionLiveAdapter extends BaseAdapter {
	/**
	 * Application context from the Attention screen, used for inflation only; ctx starts
	 * LaunchActivity.
	 */
	private Context mContext;
	AsynImageLoader asynImageLoader = new AsynImageLoader();
	private UserSetting userSetting = new UserSetting();
	private AsyncWebServer mAWs = AsyncWebServer.getInstance();
	private List<AttentionLiveBean> list;
	private Context ctx;
	private Attention mAttention;

	public AttentionLiveAdapter(Context context, Attention baseActivity,
			List<AttentionLiveBean> list) {
		super();
		this.mContext = baseActivity.getApplicationContext();
		this.ctx = context;
		this.list = list;
		this.mAttention = baseActivity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Without a recycled row, the code inflates one and caches its child views in a Holder
		// stored as the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.attention_list_item, parent, false);
			holder = new Holder();
			holder.companly_name = (TextView) convertView
					.findViewById(R.id.attention_list_item_name);
			holder.surplus_time = (TextView) convertView
					.findViewById(R.id.attention_list_item_time);
			holder.companly_logo = (CircleImageView) convertView
					.findViewById(R.id.attention_list_item_img);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.attention_list_item_checkbox);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		final AttentionLiveBean info = list.get(position);

		// The title joins subject and short name with " - ", so subject "Review" and short name
		// "North" read "Review - North".
		holder.companly_name.setText(info.getSubject() + " - "
				+ info.getSimple_name());

		holder.surplus_time.setText(info.getStrat_time());
		asynImageLoader.showImageAsyn(holder.companly_logo, info.getLogo(),
				R.drawable.qiye_head);
		// The box is the inverse of follow_state, so a followed session is drawn unchecked.
		holder.checkbox.setChecked(!info.isFollow_state());

		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flipped value picks the request: a bean that was true becomes false and
				// calls liveFollowCancle, and a bean that was false becomes true and calls
				// liveFollowAdd, both with the bean's id.
				info.setFollow_state(!info.isFollow_state());
				if (info.isFollow_state()) {
					liveFollowAdd(info.getId());
					Log.d("TEST", "关注");
				} else {
					liveFollowCancle(info.getId());
					Log.d("TEST", "取消关注");
				}

			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// HEAD_URL is a shared static field, not an intent extra, so it keeps the logo of
				// the last tapped row until other code overwrites it.
				Constants.HEAD_URL = info.getLogo();
				Intent mIntent = new Intent();
				// LaunchActivity gets the cover image path as "url", plus "id", "memo", the start
				// time as "time", and "subject".
				mIntent.putExtra("url", info.getCover_image_path());
				mIntent.putExtra("id", info.getId());
				mIntent.putExtra("memo", info.getMemo());
				mIntent.putExtra("time", info.getStrat_time());
				mIntent.putExtra("subject", info.getSubject());
				mIntent.setClass(AttentionLiveAdapter.this.ctx,
						LaunchActivity.class);
				ctx.startActivity(mIntent);
			}
		});
		return convertView;
	}

	public class Holder {
		private TextView companly_name, surplus_time;
		private CircleImageView companly_logo;
		private CheckBox checkbox;

	}

	/********************** 关注直播 *********************/

	public void liveFollowAdd(String live_id) {

		// A follow result changes nothing on screen: the bean was already flipped in the click
		// handler, and a code "0" reply only logs.
		mAWs.liveFollowAdd(userSetting.token, live_id,

				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {
					}

					@Override
					public void onWebserviceSucceed(String response) {
						if (response != null && !response.equals("")) {
							JSONObject json;
							try {
								json = new JSONObject(response);
								String msg_code = json.getString("code");
								if (msg_code.equals("0")) {
									XLog.d("TEST", "关注成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/********************** 取消关注直播 *********************/
	public void liveFollowCancle(String live_id) {

		// The cancel goes to a different endpoint from liveFollowAdd but uses the same token and
		// id; only this path notifies the Attention screen.
		mAWs.liveFollowCancle(userSetting.token, live_id,

				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {
					}

					@Override
					public void onWebserviceSucceed(String response) {
						// A non-empty body must parse as JSON and hold a string "code"; only "0"
						// makes the screen run callBackNotifyLive, and a parse error is printed
						// and dropped.
						if (response != null && !response.equals("")) {
							JSONObject json;
							try {
								json = new JSONObject(response);
								String msg_code = json.getString("code");
								if (msg_code.equals("0")) {
									mAttention.callBackNotifyLive();
									XLog.d("TEST", "取消关注成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Callback contract for a cancelled live follow, called directly on the Attention field after
	 * a code "0" reply.
	 */
	public interface INotifyCancleFollowLive {
		void callBackNotifyLive();
	}
}

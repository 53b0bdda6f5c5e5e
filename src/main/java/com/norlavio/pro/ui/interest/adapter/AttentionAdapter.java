/*
 * Shows a list of followed companies, each row with a name, a time text, a round logo and a
 * checkbox, and lets the user unfollow a company or open its page. getView binds each
 * AttentionBean to a recycled row and attaches fresh click listeners on every bind. A checkbox
 * click that leaves the bean's follow state false sends a cancel request through the shared
 * AsyncWebServer singleton with the user token. A reply with code "0" then calls back into the
 * owning Attention screen through callBackNotify. The list is kept by reference, so the caller
 * changes rows and then notifies the adapter.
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
import com.norlavio.pro.ui.interest.CompanyDataActivity;
import com.norlavio.pro.ui.interest.activity.Attention;
import com.norlavio.pro.ui.interest.bean.AttentionBean;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.util.tools.image.AsynImageLoader;
import com.norlavio.util.tools.image.CircleImageView;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends BaseAdapter {
	/**
	 * Application context taken from the Attention screen and used only to inflate rows; ctx, the
	 * constructor's own context, is the one that starts CompanyDataActivity.
	 */
	private Context mContext;
	AsynImageLoader asynImageLoader = new AsynImageLoader();
	private UserSetting userSetting = new UserSetting();
	private AsyncWebServer mAWs = AsyncWebServer.getInstance();
	private List<AttentionBean> list;
	private Context ctx;
	/**
	 * Receives callBackNotify after a successful cancel; it must be non-null because the
	 * constructor dereferences it.
	 */
	private Attention mAttention;

	public AttentionAdapter(Context context, Attention attention,
			List<AttentionBean> list) {
		super();
		this.mContext = attention.getApplicationContext();
		this.ctx = context;
		this.list = list;
		this.mAttention = attention;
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
		// Row ids are plain positions, so an id points to a different bean once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means there is no row to recycle, so the code inflates one and caches
		// its four child views in a Holder tag; later binds then skip findViewById.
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
		final AttentionBean info = list.get(position);

		holder.companly_name.setText(info.getName());

		holder.surplus_time.setText(info.getTime());
		asynImageLoader.showImageAsyn(holder.companly_logo, info.getImage(),
				R.drawable.qiye_head);
		// The box shows the inverse of follow_state: a bean with follow_state true is drawn
		// unchecked.
		holder.checkbox.setChecked(!info.isFollow_state());

		// Listeners are set on every bind and replace those from the row's earlier use, so each
		// one captures the bean shown at this position now.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The bean is flipped before any request and is not reverted, so a failed reply or
				// a code other than "0" leaves the row in its new state.
				info.setFollow_state(!info.isFollow_state());
				if (info.isFollow_state()) {
					Log.d("TEST", "关注");
				} else {
					onCancleFollow(info.getId());
					Log.d("TEST", "取消关注");
				}

			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent cintent = new Intent();
				// CompanyDataActivity receives the bean's id under the extra key "id".
				cintent.putExtra("id", info.getId());
				cintent.setClass(AttentionAdapter.this.ctx,
						CompanyDataActivity.class);
				ctx.startActivity(cintent);
			}
		});
		return convertView;
	}

	public class Holder {
		private TextView companly_name, surplus_time;
		private CircleImageView companly_logo;
		private CheckBox checkbox;

	}

	/********************** 取消关注 *********************/
	public void onCancleFollow(String id) {

		mAWs.cancleFollow(userSetting.token, id,

				new AsyncWebServer.ResponseHandler() {

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {
					}

					@Override
					public void onWebserviceSucceed(String response) {
						// Null or empty bodies are ignored; a missing "code" key throws into the
						// catch; only a code string equal to "0" triggers the screen callback.
						if (response != null && !response.equals("")) {
							JSONObject json;
							try {
								json = new JSONObject(response);
								String msg_code = json.getString("code");
								if (msg_code.equals("0")) {
									mAttention.callBackNotify();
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
	 * Callback contract for the cancel result; the adapter calls callBackNotify directly on its
	 * Attention field.
	 */
	public interface INotifyCancleFollow {
		void callBackNotify();
	}

}

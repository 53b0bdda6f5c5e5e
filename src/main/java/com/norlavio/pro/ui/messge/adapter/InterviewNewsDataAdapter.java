/*
 * Shows a list of interview notices. Each row has the company short name, title, type and time,
 * plus accept and reject buttons that post status 5 or 6 for that notice through AsyncWebServer
 * with the stored token. The adapter reads the list reference it was given, so rows follow setList
 * and any in-place edit once notifyDataSetChanged runs. A confirmed answer rewrites the status of
 * every bean with that id, redraws the list and calls the activity's callBackNotify. After that
 * the row hides both buttons and shows a label instead.
 */
package com.norlavio.pro.ui.messge.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.messge.InterviewNewsDataActivity;
import com.norlavio.pro.ui.messge.bean.InterviewNewsDataBean;
import com.norlavio.pro.ui.tools.AsyncWebServer;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterviewNewsDataAdapter extends BaseAdapter {
	/**
	 * Application context, used only to inflate rows; the activity is kept separately for the
	 * callback.
	 */
	private Context mContext;
	private List<InterviewNewsDataBean> list;
	private UserSetting userSetting = new UserSetting();
	private AsyncWebServer mAWs = AsyncWebServer.getInstance();
	private InterviewNewsDataActivity mInterviewNewsDataActivity;
	/**
	 * Shared across calls: getView assigns it before every use, and the click listeners capture
	 * info and position, not this field.
	 */
	Holder holder = null;

	/**
	 * Declares the single callback; onMessageState calls callBackNotify on the stored activity
	 * directly.
	 */
	public interface INotifyCancleFollow {
		void callBackNotify();
	}

	public InterviewNewsDataAdapter(InterviewNewsDataActivity mContext,
			List<InterviewNewsDataBean> list) {
		this.mContext = mContext.getApplicationContext();
		this.mInterviewNewsDataActivity = mContext;
		this.list = list;
	}

	/**
	 * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged for
	 * the rows to change.
	 */
	public void setList(List<InterviewNewsDataBean> list) {
		this.list = list;
	}

	/**
	 * Reads the size with no null check, so a list must be set before the adapter is attached.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	/**
	 * Ids are positions, so they shift when rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are looked up once; a recycled row reuses the Holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.interview_news_data_item, parent, false);
			holder = new Holder();

			holder.companly_name = (TextView) convertView
					.findViewById(R.id.list_msg_mian_data_companly_name);
			holder.title = (TextView) convertView
					.findViewById(R.id.list_msg_mian_data_title);
			holder.type = (TextView) convertView
					.findViewById(R.id.list_msg_mian_data_type);
			holder.surplus_time = (TextView) convertView
					.findViewById(R.id.list_msg_mian_data_surplus_time);
			holder.btn_psaa = (TextView) convertView
					.findViewById(R.id.list_msg_mian_data_btn_pass);
			holder.btn_notpsaa = (TextView) convertView
					.findViewById(R.id.list_msg_mian_data_not_pass);
			holder.text = (TextView) convertView
					.findViewById(R.id.list_msg_mian_data_state_msg);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final InterviewNewsDataBean info = list.get(position);

		holder.companly_name.setText(info.getSimple_name());
		holder.title.setText(info.getTitle());
		holder.surplus_time.setText(info.getTime());
		holder.type.setText(info.getType());

		// 5代表已接受、6代表已拒绝；其余为待答复。回收的行可能来自已答复的通知，故先还原
		holder.btn_psaa.setVisibility(View.VISIBLE);
		holder.btn_notpsaa.setVisibility(View.VISIBLE);
		holder.text.setText("");

		if (info.getStatus() == 5) {

			holder.btn_psaa.setVisibility(View.GONE);
			holder.btn_notpsaa.setVisibility(View.GONE);
			holder.text.setText("已接受");
		}
		if (info.getStatus() == 6) {

			holder.btn_psaa.setVisibility(View.GONE);
			holder.btn_notpsaa.setVisibility(View.GONE);
			holder.text.setText("已拒绝");
		}

		// Listeners are set again on every bind, so a recycled row sends the id of the notice it
		// now shows, not the one it showed before.
		holder.btn_psaa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("TEST", "点击了接受" + position);
				// The row changes when the server has stored the answer.
				onMessageState(info.getId(), 5);

			}
		});

		holder.btn_notpsaa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("TEST", "点击了拒绝" + position);
				onMessageState(info.getId(), 6);

			}
		});

		return convertView;
	}

	/**
	 * Caches one row's seven views, so lookups happen only when a row is inflated.
	 */
	public class Holder {
		private TextView companly_name;
		private TextView title;
		private TextView type;
		private TextView surplus_time;
		private TextView btn_psaa;
		private TextView btn_notpsaa;
		private TextView text;

	}

	/**
	 * Sends status 5 or 6 for one message id, using the stored token. Only when the response JSON
	 * has code "0" does the message take that status, its row redraw and the activity get notified.
	 * Empty responses, other codes, JSON errors and HTTP failures change nothing.
	 */
	public void onMessageState(String id, int state) {

		mAWs.updateViewMessageState(userSetting.token, id, state,
				new AsyncWebServer.ResponseHandler() {
					@Override
					public void onWebserviceSucceed(String response) {
						if (response != null && !response.equals("")) {
							try {
								JSONObject obj = new JSONObject(response);
								// A missing code key throws and is caught below; a numeric code of
								// 0 still matches, because getString returns it as the string "0".
								String code = obj.getString("code");
								if (code.equals("0")) {
									// Every bean with the matching id is updated, so duplicate
									// notices change together; if no bean has the id, nothing
									// changes but the list still redraws.
									for (InterviewNewsDataBean bean : list) {
										if (bean.getId().equals(id)) {
											bean.setStatus(state);
										}
									}
									notifyDataSetChanged();
									// Runs after the beans are updated, so the activity sees the
									// new statuses.
									mInterviewNewsDataActivity.callBackNotify();
									XLog.d("TEST", "接受/拒绝成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onWebserviceException(HttpException error,
							String msg) {

					}
				});
	}

}

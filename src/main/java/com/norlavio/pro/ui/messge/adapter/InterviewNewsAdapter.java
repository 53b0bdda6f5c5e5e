/*
 * Binds InterviewNewsBean rows to three text views, reusing row views through a Holder kept in the
 * tag, and gives each row a click listener that starts AllMessageDataActivity for the message that
 * row shows.
 */
package com.norlavio.pro.ui.messge.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.messge.AllMessageDataActivity;
import com.norlavio.pro.ui.messge.bean.InterviewNewsBean;

import java.util.List;

/**
 * Rows of the interview message list: title, hint and time. A tap opens the message in
 * AllMessageDataActivity with the extras "id" and "msg_type".
 */
public class InterviewNewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<InterviewNewsBean> list;

	public InterviewNewsAdapter(Context context, List<InterviewNewsBean> list) {
		mContext = context;
		this.list = list;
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
		Holder holder;
		// A new row is inflated only when no recycled view is offered; its views are found once
		// and cached, so reused rows skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.interview_list_item, parent, false);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			// The hint is shown in the view with id tv_content and the time in the view with id
			// surplus_time.
			holder.hint = (TextView) convertView.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.surplus_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// info is final so the click listener below can capture it; each bind captures the bean of
		// the row's current position.
		final InterviewNewsBean info = list.get(position);
		holder.title.setText(info.getTitle());
		holder.hint.setText(info.getHint());
		holder.time.setText(info.getTime());

		// The listener is replaced on every bind, so a recycled row opens the message it shows
		// now, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is started from the constructor's context, which must be able to
				// start activities without a new-task flag, as an Activity context can.
				Intent intent = new Intent(mContext, AllMessageDataActivity.class);
				intent.putExtra("id", info.getId());
				// msg_type is passed as the bean's string, or null if it was never set.
				intent.putExtra("msg_type", info.getMsg_type());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class Holder {
		private TextView title, hint, time;
	}

}

/*
 * Binds a list of SchoolPositionBean rows into position_collection_list_item views and opens
 * JobDataActivity with the row's id when a row is tapped. Recycled row views keep their child
 * views in a Holder stored as the view tag, so lookups run only when a row is first inflated. The
 * name slot shows the city and the type slot shows the position name.
 */
package com.norlavio.pro.ui.position.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.position.bean.SchoolPositionBean;
import com.norlavio.pro.ui.view.activity.JobDataActivity;

import java.util.List;

public class SchoolPositionAdapter extends BaseAdapter {
	private Context mContext;

	private List<SchoolPositionBean> list;

	public SchoolPositionAdapter(Context mContext,
			List<SchoolPositionBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Holds the four child views of one inflated row; it is created once per inflated view and
	 * read back from the tag on reuse.
	 */
	public class Holder {
		private TextView companly_name;
		private TextView companly_type;
		private TextView surplus_time;
		private View list_end_line;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids follow positions rather than the beans.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.position_collection_list_item, parent, false);
			holder = new Holder();
			holder.companly_name = (TextView) convertView
					.findViewById(R.id.position_collection_list_item_name);
			holder.surplus_time = (TextView) convertView
					.findViewById(R.id.position_collection_list_item_time);
			holder.companly_type = (TextView) convertView
					.findViewById(R.id.position_collection_list_item_type);
			holder.list_end_line = convertView
					.findViewById(R.id.position_collection_list_item_end_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// info is final so the click listener below captures the bean shown at bind time; the
		// listener is replaced on every bind, so a recycled view opens the item it currently
		// shows.
		final SchoolPositionBean info = list.get(position);
		holder.companly_name.setText(info.getCity());
		holder.surplus_time.setText(info.getTime());
		holder.companly_type.setText(info.getPositon_name());
		// Show the divider under the last row only
		if (position + 1 == list.size()) {
			holder.list_end_line.setVisibility(View.VISIBLE);
		} else {
			// The GONE branch is needed because a recycled view may still carry VISIBLE from an
			// earlier last row; with 5 items only position 4 shows the line.
			holder.list_end_line.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", info.getId());
				// No FLAG_ACTIVITY_NEW_TASK is set, so this relies on mContext being an Activity
				// context.
				intent.setClass(mContext, JobDataActivity.class);
				SchoolPositionAdapter.this.mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}

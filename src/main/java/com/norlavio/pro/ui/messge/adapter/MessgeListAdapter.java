/*
 * Binds message summaries to rows of messge_list_item, taking name, type, start time and sub time
 * from each MessgeListBean and showing a fixed icon. Rows are recycled through a Holder kept in
 * the view's tag, and the list given to the constructor is read by reference on each call.
 */
package com.norlavio.pro.ui.messge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.messge.bean.MessgeListBean;
import com.norlavio.util.tools.image.CircleImageView;

import java.util.List;

public class MessgeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessgeListBean> list;

	public MessgeListAdapter(Context mContext, List<MessgeListBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Reads the size with no null check, so the list must be non-null while the adapter is
	 * attached.
	 */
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation and view lookup happen only for a new row; a recycled row gets its Holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.messge_list_item, parent, false);
			holder = new Holder();

			holder.circleImageView = (CircleImageView) convertView
					.findViewById(R.id.circleImageView);
			holder.messge_name = (TextView) convertView
					.findViewById(R.id.messge_name);
			holder.messge_type = (TextView) convertView
					.findViewById(R.id.messge_type);
			holder.start_time = (TextView) convertView
					.findViewById(R.id.start_time);
			holder.sub_time = (TextView) convertView
					.findViewById(R.id.sub_time);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final MessgeListBean info = list.get(position);

		// Every row gets the same drawable background; the bean's image string is not read here.
		holder.circleImageView
				.setBackgroundResource(R.drawable.ic_category_7);
		holder.messge_name.setText(info.getMessge_name());
		holder.messge_type.setText(info.getMessge_type());
		holder.start_time.setText(info.getStart_time());
		holder.sub_time.setText(info.getSub_time());

		return convertView;
	}

	/**
	 * Holds the five views of one row, so lookups run once per inflated row.
	 */
	public class Holder {
		private CircleImageView circleImageView;
		private TextView messge_name;
		private TextView messge_type;
		private TextView start_time;
		private TextView sub_time;
	}

}

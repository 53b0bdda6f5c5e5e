/*
 * Binds preach-news entries to rows of preach_list_item, showing a state image plus company name,
 * company type and remaining time from each MessgePreachBean. Rows are recycled through a Holder
 * stored in the view's tag, and the list reference given to the constructor is read on every call.
 */
package com.norlavio.pro.ui.messge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.messge.bean.MessgePreachBean;

import java.util.List;

public class PreachNewsAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessgePreachBean> list;

	public PreachNewsAdapter(Context mContext, List<MessgePreachBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? 0 : list.size();
	}

	/**
	 * Positions double as ids, so an id changes when rows before it are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a newly inflated row looks up its four views; recycled rows reuse the Holder from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.preach_list_item, parent, false);
			holder = new Holder();

			holder.xuan_state_img = (ImageView) convertView
					.findViewById(R.id.list_msg_xuan_state_img);
			holder.companly_name = (TextView) convertView
					.findViewById(R.id.list_msg_xuan_companly_name);
			holder.complany_type = (TextView) convertView
					.findViewById(R.id.list_msg_xuan_complany_type);
			holder.surplus_time = (TextView) convertView
					.findViewById(R.id.list_msg_xuan_surplus_time);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		 MessgePreachBean info = list.get(position);

		// The bean's image int is passed straight to setImageResource, so it must be a drawable
		// resource id.
		holder.xuan_state_img.setImageResource(info.getImage());
		holder.companly_name.setText(info.getCompanly_name());
		holder.complany_type.setText(info.getComplany_type());
		holder.surplus_time.setText(info.getSurplus_time());

		return convertView;
	}

	public class Holder {

		private ImageView xuan_state_img;
		private TextView companly_name;
		private TextView complany_type;
		private TextView surplus_time;

	}
}

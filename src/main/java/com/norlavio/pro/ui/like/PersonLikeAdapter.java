/*
 * Binds a list of PersonLikeBean to rows of three text views, inflating a row only when no
 * recycled view is offered and caching its views in a Holder stored as the view's tag.
 */
package com.norlavio.pro.ui.like;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavio.mivoide.R;

import java.util.List;

/**
 * Rows of the liked talks: company name, start time and subject. The list is shown as given,
 * so the owner calls notifyDataSetChanged after changing it.
 */
public class PersonLikeAdapter extends BaseAdapter {

	private Context mContext;
	private List<PersonLikeBean> list;

	public PersonLikeAdapter(Context context, List<PersonLikeBean> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The size is read on every call from the caller's own list, since the constructor keeps
		// the reference it was given, so the list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// On a fresh row the three views are looked up once and stored in the tag, so later binds
		// of that row skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.person_like_list_item, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.person_like_list_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.person_like_list_item_time);
			holder.type = (TextView) convertView.findViewById(R.id.person_like_list_item_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PersonLikeBean info = list.get(position);
		// All three views are set on every bind, recycled rows included, so no text from an
		// earlier item remains; the view named type shows the subject.
		holder.name.setText(info.getSimple_name());
		holder.time.setText(info.getStrat_time());
		holder.type.setText(info.getSubject());
		return convertView;
	}

	public class Holder {
		private TextView name, time, type;
	}

}

/*
 * Binds the shared list of PositionCollectionBean rows to list items and reuses each inflated row
 * through a Holder kept in its tag. The list is held by reference, so the owning activity adds or
 * clears rows and then calls notifyDataSetChanged. Tapping a row opens JobDataActivity with the
 * row's id, its company id under the resume_id key and the company name.
 */
package com.norlavio.pro.ui.collection;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.view.activity.JobDataActivity;

import java.util.List;

public class PositionCollectionAdapter extends BaseAdapter {

	private Context mContext;
	private List<PositionCollectionBean> list;

	public PositionCollectionAdapter(Context context,
			List<PositionCollectionBean> list) {
		mContext = context;
		this.list = list;
	}

	public int getCount() {
		// getCount reads the live list, so rows the activity appends are counted once it notifies.
		return list.size();

	}

	@Override
	public Object getItem(int position) {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row view is inflated only when no recycled one is given; its views are looked up once
		// and cached in the Holder.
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

			holder.list_end_line=convertView
					.findViewById(R.id.position_collection_list_item_end_line);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		PositionCollectionBean info = list.get(position);

		holder.companly_name.setText(info.getCompany_name());

		holder.surplus_time.setText(info.getTime());
		holder.companly_type.setText(info.getPosition_name());
		// Only the last position makes the end line visible; with 20 rows, position 19 shows it.
		if (position+1==list.size()) {
			holder.list_end_line.setVisibility(View.VISIBLE);
		}

		// A new listener is set on every bind, so a recycled view opens the row now at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The row is read from the list at tap time, not at bind time.
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("resume_id", list.get(position).getCompany_id());
				intent.putExtra("companly_name", list.get(position)
						.getCompany_name());
				intent.setClass(mContext, JobDataActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class Holder {
		private TextView companly_name;
		private TextView companly_type;
		private TextView surplus_time;
		private View list_end_line;
	}

}

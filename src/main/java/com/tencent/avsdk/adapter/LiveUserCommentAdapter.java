/*
 * Binds the caller's list of comments to rows of two text views. Recycled rows are reused through
 * a Holder kept in the view's tag. The adapter reads the list directly, so its count and rows
 * follow whatever the list holds when the list view asks.
 */
package com.tencent.avsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.tencent.avsdk.bean.LiveUserCommentBean;

import java.util.List;

/**
 * The live screen's comments: one row per comment, the user's name and then the text.
 */
public class LiveUserCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<LiveUserCommentBean> list;

	public LiveUserCommentAdapter(Context mContext, List<LiveUserCommentBean> list) {
		this.mContext = mContext;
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
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its views are looked up once; a recycled row brings back its
		// stored Holder, so findViewById is not repeated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.test_av_live_pinglun_list_item, parent, false);
			holder = new Holder();
			holder.user_name = (TextView) convertView
					.findViewById(R.id.test_av_live_pinglun_list_item_user_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.test_av_live_pinglun_list_item_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		LiveUserCommentBean info = list.get(position);
		// A full-width colon follows the name; a null name shows as "null：" because string
		// concatenation turns null into that word.
		holder.user_name.setText(info.getUser_name() + "：");
		holder.content.setText(info.getContent());
		return convertView;
	}

	public class Holder {
		private TextView user_name;
		private TextView content;
	}
}

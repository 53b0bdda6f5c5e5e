package com.norlavio.pro.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.view.bean.DialogBean;
import com.norlavio.util.tools.image.AsynImageLoader;

import java.util.List;

/**
 * Rows of the recommended companies: logo, name and a check box. Ticking the box sets the
 * bean's state, which DialogActivity reads to know what to follow.
 */
public class DialogAdapter extends BaseAdapter {

	private Context mContext;
	private List<DialogBean> list;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	public DialogAdapter(Context context, List<DialogBean> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_list_item, parent, false);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.dialog_image);
			holder.text = (TextView) convertView.findViewById(R.id.dialog_text);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.dialog_checkBox);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final DialogBean info = list.get(position);
		holder.text.setText(info.getName());
		asynImageLoader.showImageAsyn(holder.image, info.getLogoUrl(), R.drawable.qiye_head);
		// The old row's listener is removed first, so setting this row's state does not change
		// the bean the recycled view showed before.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(info.isState());
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				info.setState(isChecked);
			}
		});
		return convertView;
	}

	public class Holder {
		private ImageView image;
		private TextView text;
		private CheckBox checkBox;
	}

}

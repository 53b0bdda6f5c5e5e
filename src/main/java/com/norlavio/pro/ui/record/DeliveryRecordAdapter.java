/*
 * Adapts the activity's list of DeliveryRecordBean to ListView rows. It reads the caller's list
 * object directly, so changes appear after notifyDataSetChanged. getView inflates a row layout
 * only for new views and keeps its text views in a Holder stored as the view's tag. It then fills
 * in company name, time and position name, sets a fixed state text, and shows the end line only on
 * the last row.
 */
package com.norlavio.pro.ui.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavio.mivoide.R;

import java.util.List;

public class DeliveryRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeliveryRecordBean> list;

    public DeliveryRecordAdapter(Context context, List<DeliveryRecordBean> list) {
        mContext = context;
        this.list = list;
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
        // Ids are positions, so an item's id changes if rows before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder ;
        // A row is inflated only when there is no view to recycle. Recycled views already carry
        // their Holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.delivery_record_list_item, parent, false);
            holder = new Holder();
            holder.type = (TextView) convertView.findViewById(R.id.delivery_record_list_item_type);
            holder.name = (TextView) convertView.findViewById(R.id.delivery_record_list_item_name);
            holder.time = (TextView) convertView.findViewById(R.id.delivery_record_list_item_time);
            holder.state = (TextView) convertView.findViewById(R.id.delivery_record_list_item_state);
            holder.list_end_line = convertView.findViewById(R.id.delivery_record_list_item_end_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DeliveryRecordBean info = list.get(position);

        holder.name.setText(info.getCompany_name());
        holder.time.setText(info.getTime());
        holder.type.setText(info.getPosition_name());
        holder.state.setText("已投递");

        // The end line is made visible on the last row, where position + 1 equals the list size,
        // and hidden on the others.
        if ((position + 1) == list.size()) {
            holder.list_end_line.setVisibility(View.VISIBLE);
        } else {
            holder.list_end_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, so scrolling does not repeat findViewById.
     */
    public class Holder {
        private TextView type, name, time, state;
        private View list_end_line;
    }

}

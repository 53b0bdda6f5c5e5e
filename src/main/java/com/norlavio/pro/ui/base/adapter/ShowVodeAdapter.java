/*
 * Shows ShowVodeBean items as replay rows, taking only the name and content from each bean; the
 * icon, cover and recommend count are the same for every row. A null list counts as empty.
 */
package com.norlavio.pro.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.bean.ShowVodeBean;

import java.util.List;

public class ShowVodeAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    List<ShowVodeBean> ls;

    LinearLayout linearLayout = null;
    TextView tex;


    public ShowVodeAdapter(Context mContext, List<ShowVodeBean> ls) {
        this.mContext = mContext;
        this.ls = ls;

    }

    @Override
    public int getCount() {
        // Counting a null list as zero means getView is never called for it, so its unguarded
        // ls.get is not reached.
        return ls == null ? 0 : ls.size();
    }

    @Override
    public Object getItem(int position) {
        return ls == null ? null : ls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call and ignores convertView, so no row view is reused. With
        // a null parent, the root's layout attributes from the XML are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.show_vode_item, null);

        HolderLive holder = new HolderLive();

        holder.company_name = (TextView) view.findViewById(R.id.company_name);
        holder.recommend_num = (TextView) view.findViewById(R.id.recommend_num);
        holder.company_icon = (ImageView) view.findViewById(R.id.replay_company_icon);
        holder.live_content = (TextView) view.findViewById(R.id.replay_live_content);
        holder.live_vode = (ImageView) view.findViewById(R.id.replay_live_vode);

        ShowVodeBean bean = ls.get(position);

        holder.company_name.setText(bean.getName());
        holder.company_icon.setBackgroundResource(R.drawable.ic_category_7);
        holder.live_content.setText(bean.getContent());
        holder.live_vode.setBackgroundResource(R.drawable.test_listview_bg);
        holder.recommend_num.setText("1245");

        view.setTag(view);
        return view;
    }

    /**
     * Lives only for one getView call; nothing reads it back from a tag.
     */
    public class HolderLive {
        private TextView company_name;
        private TextView recommend_num;
        private ImageView company_icon;
        private TextView live_content;
        private ImageView live_vode;
    }
}

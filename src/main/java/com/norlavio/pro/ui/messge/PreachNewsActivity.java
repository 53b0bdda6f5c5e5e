/*
 * Shows preach-session messages in a pull-to-refresh list and opens a details screen when a row is
 * tapped. onCreate registers the activity with AppManager, binds the views, sets the title, builds
 * a PreachNewsAdapter over the list field and then wires the back button and item clicks. Rows map
 * to list entries through the click position, which counts the list header.
 */
package com.norlavio.pro.ui.messge;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseActivity;
import com.norlavio.pro.ui.messge.adapter.PreachNewsAdapter;
import com.norlavio.pro.ui.messge.bean.MessgePreachBean;
import com.norlavio.utils.AppManager;
import com.norlavio.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PreachNewsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener{
	/**
	 * Shared by the adapter and the item-click handler, which indexes into it.
	 */
	private List<MessgePreachBean> list =  new ArrayList<MessgePreachBean>();
	private ImageButton but_msg_back;
	private TextView show_class_name;
	private PreachNewsAdapter adapter;
	private PullToRefreshListView preach_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(PreachNewsActivity.this);
		setContentView(R.layout.preach_news_activity);
		findViewById();
		initView();
		setListener();
	}

	@Override
	protected void findViewById() {
		but_msg_back = (ImageButton) this.findViewById(R.id.but_msg_back);
		show_class_name = (TextView) this.findViewById(R.id.show_class_name);
		preach_list = (PullToRefreshListView) this.findViewById(R.id.preach_list);
		// The my_empty view stands in for the list while the adapter has no rows.
		preach_list.setEmptyView(findViewById(R.id.my_empty));
	}

	@Override
	protected void initView() {
		show_class_name.setText("宣讲会消息");
		for (int i = 0; i<0; i++) {
			MessgePreachBean bean = new MessgePreachBean();
			if (i ==0) {
				bean.setImage(R.drawable.resume_point);
				bean.setCompanly_name("美国苹果公司重庆宣讲会专场");
				bean.setComplany_type("冬季中国重庆专场");
				bean.setSurplus_time("2015-12-03");
			}
			if (i ==1) {
				bean.setImage(R.drawable.resume_point_n);
				bean.setCompanly_name("小米公司重庆宣讲会专场");
				bean.setComplany_type("秋季中国成都专场");
				bean.setSurplus_time("2015-10-12");
			}
			
			list.add(bean);
		}
		// The adapter holds the list built just above, so it must be created after that step.
		adapter = new PreachNewsAdapter(mContext, list);
		preach_list.setAdapter(adapter);
}

	@Override
	protected void setListener() {
		but_msg_back.setOnClickListener(this);
		preach_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Starts the details screen for a result with request code 1001; the clicked
					// entry is then looked up only to log its name.
					Util.changeActivityForResult(mContext, PreachNewsDetailsActiivity.class, null, 1001);
					// 列表头部占一个位置，所以下标减一
					MessgePreachBean info = list.get(position -1);
					// For example, the first data row arrives as position 1 and maps to list index
					// 0.
					Log.d("TEST", "宣讲会消息列表PreachNewsActivity点击了" + info.getCompanly_name());
			}
		});
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.but_msg_back:
			Util.finishActivity(PreachNewsActivity.this);
			break;

		default:
			break;
		}
	}
}

package com.norlavio.pro.ui.swiplistview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu shown when a list row is swiped. A SwipeMenuCreator adds its item views to it.
 */
public class SwipeMenu {

	private Context mContext;
	private List<View> mItems = new ArrayList<View>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(View item) {
		mItems.add(item);
	}

	public List<View> getMenuItems() {
		return mItems;
	}

}

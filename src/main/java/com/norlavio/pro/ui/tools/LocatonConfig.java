/*
 * Lazily created singleton holding a user name and a list of activities that clean() finishes
 * together.
 */
package com.norlavio.pro.ui.tools;

import android.app.Activity;

import java.util.LinkedList;

public class LocatonConfig {

	private LinkedList<Activity> list = new LinkedList<Activity>();

	private static LocatonConfig mConfig;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	private String userName;

	private LocatonConfig() {
	}

	public synchronized static LocatonConfig getInstance() {
		if (null == mConfig) {
			mConfig = new LocatonConfig();
		}
		return mConfig;
	}

	public void addActivity(Activity activity) {
		list.add(activity);
	}

	/**
	 * Each listed activity is finished but stays in the list, so a later clean finishes it again.
	 */
	public void clean() {
		for (Activity activity : list) {
			activity.finish();
		}
	}
}

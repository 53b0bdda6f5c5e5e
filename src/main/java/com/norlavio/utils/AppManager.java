package com.norlavio.utils;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps track of the open screens. It holds them weakly, so a finished screen is not kept
 * alive by this list.
 */
public class AppManager {

	private static AppManager instance;

	private final Set<Activity> activities = Collections
			.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 记录打开的Activity */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

}

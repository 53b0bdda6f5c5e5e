package com.norlavio.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a number on the launcher icon. It only sends the badge broadcast that launchers with
 * badge support listen for; other launchers ignore it.
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		ComponentName component = launch.getComponent();
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", component.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		context.sendBroadcast(intent);
	}

}

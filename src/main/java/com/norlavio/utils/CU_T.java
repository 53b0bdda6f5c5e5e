package com.norlavio.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App information helpers.
 */
public class CU_T {

	/**
	 * The versionCode of this app, or 0 if the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

}

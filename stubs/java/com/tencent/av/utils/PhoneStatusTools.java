// Stands in for the Tencent AV SDK's PhoneStatusTools, which cannot run here (camera, renderer, video service).
package com.tencent.av.utils;

import android.content.Context;

public class PhoneStatusTools {

	/** A tablet is a screen whose smallest width is at least 600dp. */
	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}

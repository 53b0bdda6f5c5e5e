/*
 * Keeps one BitmapUtils for the process, built lazily from the first Context passed in and handed
 * back on every later call.
 */
package com.norlavio.xUtils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	// hide init
	private BitmapHelp() {
	}

	/**
	 * BitmapUtils不是单例的 根据需求重载多个getUtils<br>
	 * 获得一个BitmapUtils的context参数 应该为getApplicationContext<br>
	 * 避免内存泄漏
	 * 
	 * @param appContext
	 *            getApplicationContext
	 */
	public static BitmapUtils getBitmapUtils(Context appContext) {
		// Only the first call's context is used; later arguments are ignored.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}

}

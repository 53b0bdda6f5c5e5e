// Stand-in for xUtils 2 (not served by any registry): only the constructor is used (by BitmapHelp).
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}

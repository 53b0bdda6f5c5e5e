// Stand-in for XG push (Tencent, not served by any registry): push settings.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static boolean debug;

	private XGPushConfig() {
	}

	/** When on, XGPushManager logs registrations. */
	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}

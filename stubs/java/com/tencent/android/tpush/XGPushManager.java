// Stand-in for XG push (Tencent, not served by any registry): keeps the account this device is registered for.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

	private static String account;

	private XGPushManager() {
	}

	public static synchronized void registerPush(Context context, String account) {
		XGPushManager.account = account;
		if (XGPushConfig.debug) {
			Log.d("XGPush", "registered " + account);
		}
	}

	public static synchronized void unregisterPush(Context context) {
		if (XGPushConfig.debug) {
			Log.d("XGPush", "unregistered " + account);
		}
		account = null;
	}
}

// Stand-in for XG push (Tencent, not served by any registry): base of the app's push receiver.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast with action ACTION_PUSH_MESSAGE and a String extra "content" becomes a call to
 * onTextMessage.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content")));
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);
}

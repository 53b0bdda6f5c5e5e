package com.norlavio.pro.ui.tools;

import android.content.Context;
import android.content.Intent;

import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * XG push messages ({type, data} JSON): each is stored for the next start of the home screen and
 * sent to a running home screen as the "推送消息" broadcast.
 */
public class XgPushReceiver extends XGPushBaseReceiver {

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String xgMsg = message.getContent();
		UserSetting.updateXgMsg(xgMsg);
		context.sendBroadcast(new Intent("推送消息").putExtra("xgMsg", xgMsg));
	}
}

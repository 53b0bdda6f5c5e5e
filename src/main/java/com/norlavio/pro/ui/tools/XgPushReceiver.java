package com.norlavio.pro.ui.tools;

import android.content.Context;
import android.content.Intent;

import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * XG push messages ({type, data} JSON). Type 5 (viewer count, data {"live_total":"N"}) and type 6
 * (the live has ended) go to an open live room only, as "观看直播人数" and "直播已结束". Every other
 * message is stored for the next start of the home screen and sent to a running home screen as the
 * "推送消息" broadcast, which only holders of the app's own signature permission send and receive.
 */
public class XgPushReceiver extends XGPushBaseReceiver {

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String xgMsg = message.getContent();
		try {
			JSONObject bean = new JSONObject(xgMsg);
			String type = bean.getString("type");
			if (type.equals("5")) {
				String live_total = new JSONObject(bean.getString("data")).getString("live_total");
				context.sendBroadcast(new Intent("观看直播人数").putExtra("live_total", live_total));
				return;
			}
			if (type.equals("6")) {
				context.sendBroadcast(new Intent("直播已结束"));
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserSetting.updateXgMsg(xgMsg);
		context.sendBroadcast(new Intent("推送消息").putExtra("xgMsg", xgMsg), "com.norlavio.mivoide.permission.PUSH_MESSAGE");
	}
}

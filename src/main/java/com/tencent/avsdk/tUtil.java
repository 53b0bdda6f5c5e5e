package com.tencent.avsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * What the live and interview screens share: the room and live being joined (set by the list and the
 * push message before the AV screens open), and small network and dialog helpers.
 */
public class tUtil {
	/** Type of the last push message. */
	public static String QAVTYPE;
	/** AV room to enter. */
	public static int QAVROOM_ID;
	/** Caller shown on the incoming interview call. */
	public static String QAVCALL_USER_NAME;
	public static String QAVLive_ID;
	/** The anchor's AV identifier. */
	public static String QAVLive_USER_ID;
	public static String QAVLive_USER_HEAD;
	public static String QAVLive_COMPANY_NAME;
	public static String QAVLive_LIVE_TITLE;
	public static int QAVLive_LIVE_TOTAL;
	public static String QAVLive_Company_id;

	/** 0 no network, 2 Wi-Fi, 1 mobile or any other network. */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		return 1;
	}

	public static Dialog newProgressDialog(Context context, int msgResId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(context.getString(msgResId));
		return dialog;
	}

	/** The message is set here so that onPrepareDialog can replace it later. */
	public static Dialog newErrorDialog(Context context, int msgResId) {
		return new AlertDialog.Builder(context)
				.setTitle(msgResId)
				.setMessage(msgResId)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/** Shows the managed dialog dialogId, or dismisses dialog, unless it is already so. */
	public static void switchWaitingDialog(Activity activity, ProgressDialog dialog,
			int dialogId, boolean show) {
		if (show) {
			if (dialog == null || !dialog.isShowing()) {
				activity.showDialog(dialogId);
			}
		} else if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

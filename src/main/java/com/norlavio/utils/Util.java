package com.norlavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * Small helpers shared by the screens.
 */
public class Util {

	/** Folder name of the app's files on the storage card. */
	public static final String APP_NAME = "mivoide";

	/** Request code of the gallery pick, handled in CreatResumeActivity.onActivityResult. */
	public static final int REQUEST_CODE_LOCAL_PIC = 10001;

	/**
	 * Closes the screen. It starts nothing, so callers may set a transition right after.
	 */
	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	/**
	 * Opens cls for a result with requestCode. The calling screen stays open.
	 */
	public static void changeActivityForResult(Context context, Class<?> cls,
			Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens the gallery. The chosen picture comes back as a content URI under request code
	 * REQUEST_CODE_LOCAL_PIC.
	 */
	public static void selectPicFromLocal(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) context).startActivityForResult(intent, REQUEST_CODE_LOCAL_PIC);
	}

	/**
	 * Returns the app's folder on the storage card, creating it if needed (other apps, such as
	 * the camera, can write there). Callers pass type 0.
	 */
	public static String getFileAddress(int type, String appName, Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), appName);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** True for null and for "". */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}

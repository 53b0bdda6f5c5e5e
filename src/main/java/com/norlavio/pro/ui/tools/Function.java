/*
 * Groups small helpers: toasts, a connectivity check, a POST request whose reply is only printed,
 * an APK download that reports progress as toasts, and a reader that turns a stream into text. The
 * download callbacks call the instance's own Ltoast, so download needs an instance, while
 * isNetworkOK and getString are static.
 */
package com.norlavio.pro.ui.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Function {

	/**
	 * Ltoast and Stoast both show the text with Toast.LENGTH_SHORT.
	 */
	public void Ltoast(Context context, String text) {

		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void Stoast(Context context, String text) {

		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkOK(Context context) {

		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		// With no active network the result is null, which counts as unavailable.
		return (info != null ? info.isAvailable() : false);
	}

	public void getJson(Context cxt, String url) {

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(10 * 1000);

		// The params are null, so the POST carries no body fields, and the reply reaches only
		// standard output, never the caller.
		http.send(HttpRequest.HttpMethod.POST, url, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("返回的json字符串：" + responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("请求数据失败！！");
			}
		});

	}

	public void download(final Context context, String path) {
		HttpUtils http = new HttpUtils();
		http.download(path, "/sdcard/开频校招.apk", true, true,
				new RequestCallBack() {

					@Override
					public void onStart() {
						Ltoast(context, "开频校招下载正在连接...");

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Runs on each progress update, so each update queues another toast
						// showing current/total, e.g. 512/2048.
						Ltoast(context, "开频校招 " + current + "/" + total);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Ltoast(context, "开频校招" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						Ltoast(context, "开频校招保存路径:" + "/sdcard/开频校招.apk");
					}

				});

	}

	public static String getString(InputStream inputStream) {

		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// readLine drops each line terminator and the loop appends "\n" in its place, so "a\r\nb"
		// becomes "a\nb\n" and an empty stream gives "". After an IOException, the text read so
		// far is returned.
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();

	}

}

/*
 * Makes a POST through xUtils HttpUtils look synchronous. The calling thread waits on a latch
 * until the asynchronous callback writes the reply body, or the failure message, into a shared
 * static field. It then returns that field.
 */
package com.norlavio.xUtils;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.CountDownLatch;

public class HttpxUtils {
	/**
	 * Written by the callback before the latch is released, so it holds the latest reply or
	 * failure text.
	 */
	public static String result = null;

	/** Waits for this request's reply, which arrives on the main thread: call it off the main thread. */
	public static String postJson(String path, RequestParams params) {

		final CountDownLatch done = new CountDownLatch(1);
		HttpUtils httpUtils = new HttpUtils();

		// Cached responses expire after 10,000 ms.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		httpUtils.send(httpMethod, path, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("TEST", "HttpPost方式请求成功，返回数据如下：");
				Log.d("TEST", responseInfo.result);
				result = responseInfo.result;
				done.countDown();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("TEST", "HttpPost方式请求失败:" + msg);
				// The caller gets the error message in place of a body.
				result = msg;
				done.countDown();
			}

			@Override
			public void onStart() {
				super.onStart();
				Log.d("TEST", "请求路径===" + this.getRequestUrl());
			}
		});
		try {
			// Returns once either callback counts down. If interrupted, it restores the interrupt
			// flag and returns whatever result holds.
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result;
	}
}

/*
 * Exercises the helper classes. HttpUtils and HttpxUtils talk to the backend through token,
 * message-count, message-list and static-file calls. Function, LocatonConfig and XLog are tested
 * for toasts, stream reading, network state, closing screens and logging.
 * IntegerPreferenceDefinition is tested for decoding and bounding a stored value. The HTTP test
 * creates a fresh account, so its pending-message count starts from a known value. Static state it
 * changes (System.out, XLog.mNeedLog, BaseApplication.applicationContext) is put back in finally
 * blocks.
 */
package com.norlavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.loopj.android.http.RequestParams;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.BaseApplication;
import com.norlavio.pro.ui.tools.Function;
import com.norlavio.pro.ui.tools.LocatonConfig;
import com.norlavio.pro.ui.tools.XLog;
import com.norlavio.pro.ui.tools.setting.base.IntegerPreferenceDefinition;
import com.norlavio.xUtils.HttpxUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The helper calls, against the backend stand-in where they talk HTTP. */
public class HelpersTest extends AppTest {

	/**
	 * Pairs alternating names and values: form("a", "1", "b", "2") gives a=1 and b=2. An odd count
	 * throws ArrayIndexOutOfBoundsException on the last name.
	 */
	private static List<NameValuePair> form(String... namesAndValues) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			form.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		return form;
	}

	/**
	 * Any exception while fetching or parsing becomes an AssertionError, so this can be used
	 * directly as a runUntil condition.
	 */
	private static int pending(String token) {
		try {
			return new JSONObject(HttpUtils.get(Constants.SERVER_URL + "getMessageNumber", "token=" + token)).getInt("view_count");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the call on its own thread while the host keeps running, so work it posts back to the
	 * main looper can proceed. call.get() then returns the text or rethrows a failure wrapped in
	 * ExecutionException.
	 */
	private String postJson(String url, com.lidroid.xutils.http.RequestParams params) throws Exception {
		FutureTask<String> call = new FutureTask<String>(() -> HttpxUtils.postJson(url, params));
		new Thread(call).start();
		host.runUntil(call::isDone, 5000);
		return call.get();
	}

	@Test
	public void httpHelpersTalkToTheServer() throws Exception {
		String url = Constants.SERVER_URL;
		// HttpUtils.post / get: the body on 200, null on any other status or an empty address
		String token = new JSONObject(HttpUtils.post(url + "getToken", form("type", "weixin", "openid", "helper-" + System.nanoTime(),
				"nick_name", "助手", "head_url", ""))).getString("access_token");
		assertNull(HttpUtils.post(url + "getMessageNumber", form("token", "bad-token")));
		assertNull(HttpUtils.post("", form()));
		// The fresh account starts with two pending messages; the state update below lowers the
		// count to one.
		assertEquals(2, pending(token));

		// GetLocalOrNetBitmap: a served picture, or null when the address serves none
		String files = url.replace("/api/", "/static/");
		// Static files are addressed by replacing the /api/ segment of the server URL with
		// /static/; the logo served there is 96 pixels wide.
		Bitmap logo = HttpUtils.GetLocalOrNetBitmap(files + "logo_101.png");
		assertEquals(96, logo.getWidth());
		assertNull(HttpUtils.GetLocalOrNetBitmap(files + "missing.txt"));

		// postJSON answers nothing to its caller; the server gets the call
		String id = new JSONObject(HttpUtils.get(url + "getViewMessageList", "token=" + token))
				.getJSONArray("message_list").getJSONObject(0).getString("id");
		// The first listed message is the one whose state is set to 6, which must drop the pending
		// count by one.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("id", id);
		params.put("state", "6");
		HttpUtils.postJSON(url + "updateViewMessageState", params);
		// postJSON gives nothing back, so its effect is checked by polling the server until the
		// count falls from 2 to 1.
		host.runUntil(() -> pending(token) == 1, 5000);

		// HttpxUtils.postJson, off the main thread, returns its own call's text: a body, or the failure's message
		com.lidroid.xutils.http.RequestParams xparams = new com.lidroid.xutils.http.RequestParams();
		xparams.addBodyParameter("token", token);
		assertTrue(postJson(url + "getMessageNumber", xparams).contains("view_count"));
		// With null parameters the token is missing, and postJson returns the failure's message
		// text instead of throwing.
		assertEquals("登录已失效，请重新登录", postJson(url + "getMessageNumber", null));

		// Function.getJson prints the reply or a failure line
		PrintStream out = System.out;
		// The print stream autoflushes in UTF-8 so the Chinese failure line can be matched; the
		// original System.out is restored even if the wait fails.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			new Function().getJson(RuntimeEnvironment.getApplication(), url + "getMessageNumber?token=" + token);
			new Function().getJson(RuntimeEnvironment.getApplication(), url + "getMessageNumber");
			// Both requests run asynchronously and may finish in either order, so the test waits
			// until the output holds both the tokenless call's failure line and the good call's
			// reply.
			host.runUntil(() -> printed.toString().contains("请求数据失败！！") && printed.toString().contains("view_count"), 5000);
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void localHelpersFollowTheirRules() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Function
		assertEquals("a\nb\n", Function.getString(new ByteArrayInputStream("a\r\nb".getBytes("UTF-8"))));
		assertEquals("", Function.getString(new ByteArrayInputStream(new byte[0])));
		new Function().Ltoast(app, "长提示");
		assertEquals("长提示", ShadowToast.getTextOfLatestToast());
		new Function().Stoast(app, "短提示");
		assertEquals("短提示", ShadowToast.getTextOfLatestToast());
		assertTrue(Function.isNetworkOK(app));
		// isNetworkOK follows the active network, so clearing it through the shadow turns the
		// result false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Function.isNetworkOK(app));

		// LocatonConfig finishes every screen it was given
		Activity a = host.launch(Activity.class, new Intent()), b = host.launch(Activity.class, new Intent());
		// Both screens are registered on the shared instance, and clean must finish each of them.
		LocatonConfig.getInstance().addActivity(a);
		LocatonConfig.getInstance().addActivity(b);
		LocatonConfig.getInstance().clean();
		assertTrue(a.isFinishing() && b.isFinishing());

		// XLog writes only when switched on, and cuts a throwable's message to 100 characters
		XLog.d("HELPER", "off");
		// The switch is static, so it is turned off again in finally. The "off" message logged
		// before it must not appear, which the size check of 1 below confirms.
		XLog.mNeedLog = true;
		try {
			XLog.d("HELPER", "on");
			// The message is 250 'x' characters, built by replacing the nulls of a fresh char
			// array, and must be logged cut to 100.
			XLog.e(new RuntimeException(new String(new char[250]).replace('\0', 'x')));
		} finally {
			XLog.mNeedLog = false;
		}
		assertEquals(1, ShadowLog.getLogsForTag("HELPER").size());
		assertEquals("on", ShadowLog.getLogsForTag("HELPER").get(0).msg);
		assertEquals(100, ShadowLog.getLogsForTag(XLog.TAG).get(0).msg.length());
	}

	@Test
	public void integerPreferencesAreDecodedAndKeptInRange() {
		Context app = BaseApplication.applicationContext;
		// The constructor's four string resources are answered from this map by position: the
		// preference key "count", the default "0x10", the lower bound "0" and the upper bound
		// "100".
		Map<Integer, String> strings = new HashMap<Integer, String>();
		strings.put(R.string.pref_user_id, "count");
		strings.put(R.string.pref_user_pwd_id, "0x10");
		strings.put(R.string.pref_user_sign, "0");
		strings.put(R.string.pref_xg_msg, "100");
		Resources base = app.getResources();
		@SuppressWarnings("deprecation")
		final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public String getString(int id) {
				return strings.get(id);
			}
		};
		// The global context is swapped only around the constructor, and restored in finally so a
		// throwing constructor cannot leave the fake in place for other tests.
		BaseApplication.applicationContext = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return res;
			}
		};
		IntegerPreferenceDefinition count;
		try {
			count = new IntegerPreferenceDefinition(R.string.pref_user_id, R.string.pref_user_pwd_id, R.string.pref_user_sign,
					R.string.pref_xg_msg);
		} finally {
			BaseApplication.applicationContext = app;
		}
		SharedPreferences prefs = app.getSharedPreferences("helpers", Context.MODE_PRIVATE);
		// a missing value is stored as the default
		assertEquals(16, count.getPreferenceValue(prefs).intValue());
		assertEquals("16", prefs.getString("count", null));
		prefs.edit().putString("count", "250").commit();
		// 250 is clamped to the upper bound 100, -3 is raised to the lower bound 0, and the
		// non-number "abc" falls back to the default 16.
		assertEquals(100, count.getPreferenceValue(prefs).intValue());
		prefs.edit().putString("count", "-3").commit();
		assertEquals(0, count.getPreferenceValue(prefs).intValue());
		prefs.edit().putString("count", "abc").commit();
		assertEquals(16, count.getPreferenceValue(prefs).intValue());
	}
}

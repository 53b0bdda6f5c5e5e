package com.norlavio;

import android.content.Intent;

import com.norlavio.mivoide.wxapi.WeiXinLoginActivity;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.activity.MainActivity;
import com.norlavio.pro.ui.tools.setting.Setting;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.activity.DialogActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Base of the tests of the app's jobs: the backend stand-in runs in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static BackendServer server;
	protected final AppHost host = new AppHost();

	@Before
	public void startBackend() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
		}
		Constants.SERVER_URL = "http://localhost:" + server.getPort() + "/api/";
		freshInstall();
	}

	/**
	 * Robolectric gives each test a new application but keeps the app's static fields, so the
	 * settings would still point at the previous test's preferences: start from a fresh install.
	 */
	public static void freshInstall() throws Exception {
		Field ctx = Setting.class.getDeclaredField("ctx");
		ctx.setAccessible(true);
		ctx.set(null, null);
		Setting.init(RuntimeEnvironment.getApplication());
		Constants.APP_LOGIN_OUT = false;
		Constants.MODIFY = "false";
	}

	/** Signs a new WeChat test account in from the sign-in screen and waits for the home screen. */
	protected MainActivity signIn() {
		System.setProperty("wechat.openid", "openid-" + System.nanoTime());
		host.launch(WeiXinLoginActivity.class, new Intent());
		host.tap("wechat");
		host.runUntil(() -> host.find(MainActivity.class) != null, 10000);
		host.settle();
		return host.find(MainActivity.class);
	}

	/** signIn, then closes the follow suggestions that open over home for a new user, following none. */
	protected MainActivity signInPastSuggestions() {
		MainActivity main = signIn();
		host.runUntil(() -> host.top() instanceof DialogActivity, 10000);
		host.tap("layout_dialog_ok");
		host.runUntil(() -> host.top() == main, 10000);
		return main;
	}

	/** Calls the backend directly with the signed-in user's token, to check what it stored. */
	protected static JSONObject call(String method, String... namesAndValues) throws Exception {
		StringBuilder form = new StringBuilder("token=" + URLEncoder.encode(new UserSetting().token, "UTF-8"));
		for (int i = 0; i < namesAndValues.length; i += 2) {
			form.append('&').append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_URL + method).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		if (c.getResponseCode() / 100 != 2) {
			throw new AssertionError(method + " -> " + c.getResponseCode());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		return new JSONObject(body.toString("UTF-8"));
	}
}

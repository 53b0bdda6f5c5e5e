package com.norlavio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Base of the tests of the app's jobs: the backend stand-in runs in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackendServer server;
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

	/**
	 * Opens a paged list offline and pulls it as a user does: up with nothing loaded, down once online,
	 * down again and scrolled before the reply, up while offline, then up again for the page that failed.
	 * The server holds 22 rows, a page is 20.
	 */
	protected void pullOfflineThenOnline(Supplier<PullToRefreshListView> open) throws Exception {
		String online = Constants.SERVER_URL;
		Constants.SERVER_URL = "http://localhost:1/api/"; // the phone is offline
		PullToRefreshListView ptr = open.get();
		ListView list = ptr.getRefreshableView();
		host.settle();
		host.pull(ptr, true); // pulled up with nothing loaded: the refresh ends after its one-second wait
		host.run(1500);

		Constants.SERVER_URL = online;
		host.pull(ptr, false);
		host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 + 2, 5000);
		host.pull(ptr, false); // pulled down, then scrolled before the reply
		list.scrollListBy(2000);
		host.runUntil(() -> list.getAdapter().getCount() == 20 + 2, 5000);

		Constants.SERVER_URL = "http://localhost:1/api/";
		host.pull(ptr, true); // a failed pull-up: the next one asks for the same page
		host.settle();
		Constants.SERVER_URL = online;
		host.pull(ptr, true);
		host.runUntil(() -> list.getAdapter().getCount() == 22 + 2, 5000);
		while (list.canScrollList(1)) { // the rows show as they arrive, before the one-second wait ends
			list.scrollListBy(list.getHeight());
		}
		assertEquals(22 + 2 - 1, list.getLastVisiblePosition());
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

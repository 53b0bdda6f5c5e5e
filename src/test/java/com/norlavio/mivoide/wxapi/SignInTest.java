/*
 * Drives the WeChat sign-in screen through the test host and checks what each outcome leaves
 * behind: a stored user, token time and sign after success, an empty token when offline, and a
 * restored button after an error, a cancel or an unreachable server. The system property
 * wechat.result picks the platform's answer for the next attempt. The renewal test rewrites the
 * stored token time and relaunches the screen, then waits for the token to change and the screen
 * to leave the top.
 */
package com.norlavio.mivoide.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.activity.MainActivity;
import com.norlavio.pro.ui.main.Enroll;
import com.norlavio.pro.ui.main.Login;
import com.norlavio.pro.ui.main.TestWeixinLogin;
import com.norlavio.pro.ui.tools.setting.UserSetting;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat sign-in, automatic sign-in with a stored token, and the Login / Enroll screens. */
public class SignInTest extends AppTest {
	/**
	 * Runs after every test, including failing ones, so no forced platform answer carries over
	 * into the next test.
	 */
	@After
	public void platformAnswersNormally() {
		System.clearProperty("wechat.result");
	}

	@Test
	public void signInStoresTheTokenAndOpensHome() throws Exception {
		assertNotNull(signIn());
		UserSetting user = new UserSetting();
		// The server's record for the stored user id must carry that same id, which shows the
		// stored id belongs to an account the server knows.
		assertEquals(user.userId, call("getUserInfo", "user_id", user.userId).getString("id"));
		// parse throws on a time that does not fit this pattern, which fails the test; the time
		// itself is not checked.
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(user.tokenTime);
		assertNotEquals("", user.sign);
	}

	@Test
	public void withoutNetworkOnlyAToastShows() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen's connectivity check fails, so the tap below only
		// shows the toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.launch(WeiXinLoginActivity.class, new Intent());
		host.tap("wechat");
		host.run(500);
		assertEquals("请检查网络是否连接！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.wechat).getVisibility());
		// Nothing was stored, because sign-in stopped at the network check.
		assertEquals("", new UserSetting().token);
	}

	@Test
	public void errorOrCancelFromThePlatformOrAFailedTokenRequestRestoresTheButton() {
		// Order matters: the empty answer comes last, because switching SERVER_URL to the dead
		// port is not undone inside the loop.
		for (String answer : new String[] { "error", "cancel", "" }) {
			System.setProperty("wechat.result", answer);
			if (answer.isEmpty()) {
				Constants.SERVER_URL = "http://localhost:1/api/"; // the platform agrees, the server is out of reach
			}
			WeiXinLoginActivity login = host.launch(WeiXinLoginActivity.class, new Intent());
			host.tap("wechat");
			// Waiting on the button instead of a fixed delay covers both the platform's answer and
			// the slower failed request to the server.
			host.runUntil(() -> login.findViewById(R.id.wechat).getVisibility() == View.VISIBLE, 3000);
			assertEquals(View.GONE, login.findViewById(R.id.wechat_progressBar).getVisibility());
			assertEquals(WeiXinLoginActivity.class, host.top().getClass());
		}
		assertNotEquals("授权成功", ShadowToast.getTextOfLatestToast()); // the failure shows
	}

	@Test
	public void aStoredTokenSkipsSignInOrIsRenewedWhenItIsDue() {
		signIn();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Less than a day away, or two days past: a new token is asked for with the stored account.
		for (long away : new long[] { 3600000L, -2 * 86400000L }) {
			String token = new UserSetting().token;
			UserSetting.updateTokenTime(format.format(new Date(System.currentTimeMillis() + away)));
			host.launch(WeiXinLoginActivity.class, new Intent());
			// token is read before the launch, so the wait ends only once a renewed token has been
			// written.
			host.runUntil(() -> !token.equals(new UserSetting().token), 5000);
			host.runUntil(() -> !(host.top() instanceof WeiXinLoginActivity), 3000);
		}
		// Far away: home opens at once with the same token; Login does the same.
		String renewed = new UserSetting().token;
		host.launch(WeiXinLoginActivity.class, new Intent());
		host.runUntil(() -> !(host.top() instanceof WeiXinLoginActivity), 3000);
		host.launch(Login.class, new Intent());
		host.runUntil(() -> !(host.top() instanceof Login), 3000);
		// No renewal happened on either launch, since the token is the one written by the last
		// renewal.
		assertEquals(renewed, new UserSetting().token);
	}

	@Test
	public void loginAndEnrollScreensLeadOn() {
		host.launch(Login.class, new Intent());
		host.tap("bt_logo");
		host.runUntil(() -> host.top() instanceof WeiXinLoginActivity, 2000);
		host.launch(TestWeixinLogin.class, new Intent());
		host.tap("weixin_login");
		host.runUntil(() -> host.top() instanceof Enroll, 2000);
		host.tap("enroll_ok");
		host.runUntil(() -> host.top() instanceof MainActivity, 2000);
		// The expected value is a fixed string, so the Enroll confirm step stores this exact
		// login_state whatever account is signed in.
		assertEquals("34sad32e23e2e234e", RuntimeEnvironment.getApplication()
				.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("login_state", ""));
	}
}

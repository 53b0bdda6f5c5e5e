/*
 * Covers what the home screen does beyond its feed: offering and downloading a newer version,
 * reacting to push broadcasts, the message badge and bars, the back key, the side menu, and
 * sign-out. push sends the push-message broadcast with a JSON content string and idles the main
 * looper so receivers run before the test goes on. opens taps a view, waits for the target screen,
 * finishes it and waits to be back, so calls can follow one another from one screen. Properties
 * that steer the backend or WeChat, and APP_LOGIN_OUT, are reset in finally blocks.
 */
package com.norlavio.pro.ui.base.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.mivoide.wxapi.WeiXinLoginActivity;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.collection.PositionCollection;
import com.norlavio.pro.ui.interest.activity.Attention;
import com.norlavio.pro.ui.like.PersonLike;
import com.norlavio.pro.ui.messge.InterviewNewsDataActivity;
import com.norlavio.pro.ui.messge.MessgeActivity;
import com.norlavio.pro.ui.messge.PreachNewsDetailsActiivity;
import com.norlavio.pro.ui.record.DeliveryRecord;
import com.norlavio.pro.ui.resume.ResumeActivity;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.activity.DialogActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.avsdk.activity.StartAvActivity;
import com.tencent.avsdk.tUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home extras: version update, push messages, message bars, and the side menu with sign-out. */
public class HomeExtrasTest extends AppTest {
	/**
	 * A type 100 push whose data is a nested JSON string, escaped a second time, carrying a room
	 * and a caller name; it leads to StartAvActivity.
	 */
	private static final String CALL = "{\"type\":\"100\",\"data\":\"{\\\"room\\\":\\\"4711\\\",\\\"call_user_name\\\":\\\"王经理\\\"}\"}";
	/**
	 * A type 2 push with a nested JSON notice; one of these raises the badge to 1.
	 */
	private static final String NOTICE = "{\"type\":\"2\",\"data\":\"{\\\"msg_id\\\":\\\"1\\\",\\\"hint\\\":\\\"h\\\",\\\"time\\\":\\\"t\\\",\\\"title\\\":\\\"面试通知\\\"}\"}";

	/**
	 * Signs in, taps the dialog's ok button, and returns only once home is the top screen again.
	 */
	private MainActivity home() {
		MainActivity main = signIn();
		host.tap("layout_dialog_ok");
		host.runUntil(() -> host.top() == main, 5000);
		return main;
	}

	/** Taps a view that opens a screen of the given class, then closes that screen again. */
	private void opens(String idName, Class<? extends Activity> cls) {
		// from is taken before the tap, so the last wait checks the test is back on that exact
		// screen.
		Activity from = host.top();
		host.tap(idName);
		host.runUntil(() -> cls.isInstance(host.top()), 5000);
		host.top().finish();
		host.runUntil(() -> host.top() == from, 5000);
	}

	private static void push(String json) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", json));
		// Idling runs the broadcast's receivers now instead of on a later looper turn.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionDownloadsTheAppUrlAndCancelCloses() throws Exception {
		// A served version code of 2 counts as newer here, so the update dialog appears.
		System.setProperty("backend.versionCode", "2");
		try {
			MainActivity main = signIn();
			host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			host.runUntil(() -> "开频校招保存路径:/sdcard/开频校招.apk".equals(ShadowToast.getTextOfLatestToast()), 10000);
			// The saved file is compared byte for byte with what the served app_url returns.
			String url = call("updateVersion", "version_code", "1").getJSONObject("data").getString("app_url");
			try (InputStream in = new URL(url).openStream()) {
				assertArrayEquals(in.readAllBytes(),
						Files.readAllBytes(Environment.getExternalStorageDirectory().toPath().resolve("开频校招.apk")));
			}
			// dialog() shows the update dialog again, so the negative button is tested on a fresh
			// one.
			main.dialog();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Idling lets the dismissal run before isShowing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		} finally {
			System.clearProperty("backend.versionCode");
		}
	}

	@Test
	public void storedCallOpensOnceAndPushShowsTheBadge() {
		push(CALL); // arrives while signed out: kept for the next start
		assertEquals(CALL, new UserSetting().xgMsg);
		MainActivity main = signIn();
		host.runUntil(() -> host.top() instanceof StartAvActivity, 10000);
		assertEquals(4711, tUtil.QAVROOM_ID);
		assertEquals("王经理", tUtil.QAVCALL_USER_NAME);
		// Opening the call consumes the stored message, so it cannot open again on a later start.
		assertEquals("", new UserSetting().xgMsg);
		// The stored call opens the call screen directly, without a DialogActivity prompt.
		assertNull(host.find(DialogActivity.class));
		// Home also starts the push service after sign-in.
		assertEquals(XGPushService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

		TextView badge = (TextView) main.findViewById(R.id.message_yuan_text);
		assertEquals(View.GONE, badge.getVisibility());
		push(NOTICE);
		host.runUntil(() -> badge.getVisibility() == View.VISIBLE, 5000);
		assertEquals("1", badge.getText().toString());
		push(CALL);
		// The top screen must differ from the one find returns, which proves a second call screen
		// opened for the new push.
		host.runUntil(() -> host.top() instanceof StartAvActivity && host.top() != host.find(StartAvActivity.class), 5000);
	}

	@Test
	public void messageButtonAndBarsOpenTheirScreensAndCloseButtonsHideBars() {
		MainActivity main = home();
		TextView badge = (TextView) main.findViewById(R.id.message_yuan_text);
		push(NOTICE);
		host.runUntil(() -> badge.getVisibility() == View.VISIBLE, 5000);
		// Opening the message screen clears the badge.
		opens("show_smss_messge", MessgeActivity.class);
		assertEquals(View.GONE, badge.getVisibility());
		opens("message_layout_xuan", PreachNewsDetailsActiivity.class);
		opens("message_layout_mian", InterviewNewsDataActivity.class);
		// Each bar's close button is tapped once; afterwards all three bar layouts must be hidden.
		for (String close : new String[] { "index_img_close_xuan", "index_img_close_mian", "index_img_close_zhi" }) {
			host.tap(close);
		}
		assertEquals(View.GONE, main.findViewById(R.id.in1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.in2).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.in3).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the served version is not newer
	}

	@Test
	public void otherKeysAreLeftAloneAndBackTwiceLeaves() {
		MainActivity main = home();
		// Volume key presses, down and up twice, must not count toward the double-back exit.
		for (int i = 0; i < 2; i++) {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		}
		assertFalse(main.isFinishing());
		// The first back press only warns.
		host.tap("back");
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		host.tap("back");
		assertTrue(main.isFinishing());
	}

	@Test
	public void sideMenuShowsTheUserOpensItsPagesSharesAndBackCloses() {
		// The picture address is built from SERVER_URL by replacing its /api/ part with
		// /static/head.png.
		System.setProperty("wechat.icon", Constants.SERVER_URL.replace("/api/", "/static/head.png"));
		try {
			home();
		} finally {
			System.clearProperty("wechat.icon");
		}
		host.tap("show_person_messge");
		SlidecutActivity menu = (SlidecutActivity) host.runUntil(() -> host.top() instanceof SlidecutActivity, 5000);
		assertEquals("测试同学", ((TextView) menu.findViewById(R.id.person_name)).getText().toString());
		ImageView head = (ImageView) menu.findViewById(R.id.person_head_image);
		host.runUntil(() -> head.getDrawable().getIntrinsicWidth() == 96, 5000); // the served picture, not head_pic
		opens("goto_resume", ResumeActivity.class);
		opens("person_examination", InterviewNewsDataActivity.class);
		opens("pay_attention", Attention.class);
		opens("position_collection", PositionCollection.class);
		opens("delivery_record", DeliveryRecord.class);
		opens("person_like", PersonLike.class);
		// Sharing only shows a toast with the share title.
		host.tap("share_app");
		assertEquals("分享：示例校招-学生版", ShadowToast.getTextOfLatestToast());

		// onKeyDown is called directly with the back key; the menu finishes with the slide-down
		// exit animation.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		assertEquals(R.anim.slide_bottom_out, shadowOf(menu).getPendingTransitionExitAnimationResourceId());
		host.runUntil(() -> host.top() instanceof MainActivity, 5000);
	}

	@Test
	public void signOutRevokesTheTokenAndReturnsToSignIn() throws Exception {
		home();
		String token = new UserSetting().token;
		host.tap("show_person_messge");
		Activity menu = host.runUntil(() -> host.top() instanceof SlidecutActivity, 5000);
		try {
			host.tap("cancellation");
			// The progress dialog shows at once, before the sign-out request ends.
			assertEquals("注销中...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_progress)).getText().toString());
			// The menu reports outLogin as its result to the screen that started it.
			assertEquals(Constants.outLogin, shadowOf(menu).getResultCode());
			host.runUntil(() -> host.top() instanceof WeiXinLoginActivity, 5000);
			// The old token must be revoked on the server: a request with it answers 401.
			host.runUntil(() -> status(token) == 401, 5000);
			UserSetting user = new UserSetting();
			// Joining the four fields checks with one assertion that all are empty; a null would
			// show as text and fail.
			assertEquals("", user.token + user.weixinToken + user.nickName + user.resumeId);
			host.runUntil(() -> host.find(MainActivity.class) == null, 5000);
			push(CALL); // kept for the next start: the closed home screen takes no more messages
			host.run(500);
			assertNull(host.find(StartAvActivity.class));
		} finally {
			// APP_LOGIN_OUT is static, so it is reset even when an assertion fails, keeping later
			// tests from seeing it set.
			Constants.APP_LOGIN_OUT = false;
		}
	}

	/**
	 * Posts getUserInfo with the given token straight to the server, not through the app, and
	 * returns the HTTP status; any I/O error fails the test.
	 */
	private static int status(String token) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_URL + "getUserInfo?token=" + token).openConnection();
			c.setRequestMethod("POST");
			return c.getResponseCode();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}

/*
 * Signs a new user in, dismisses the follow dialog, and enters live rooms by tapping their rows in
 * the home feed. It then checks the room against the server's live data. The main and live fields
 * are set by home() and enter() and read by the assertions and hangUp(). The viewer total, like
 * status and share count are read back from the server before and after each step. Push broadcasts
 * of types 5 and 6 are sent into an open room to change its count and to end it.
 */
package com.tencent.avsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseApplication;
import com.norlavio.pro.ui.base.activity.MainActivity;
import com.norlavio.pro.ui.base.bean.MainBean;
import com.norlavio.pro.ui.position.SchoolPositionActivity;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.activity.DialogActivity;
import com.tencent.avsdk.bean.LiveUserCommentBean;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.avsdk.control.QavsdkControl;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Watching a live talk from the feed, and the room's controls. */
public class LiveRoomTest extends AppTest {
	private MainActivity main;
	/**
	 * The feed item of the room last entered, whose fields the room's texts are compared with.
	 */
	private MainBean live;

	/** Signs a new user in and closes the follow suggestions shown over home. */
	private void home() {
		main = signIn();
		// The suggestions dialog appears over home after sign-in; confirming it brings home back
		// to the top.
		host.runUntil(() -> host.find(DialogActivity.class) != null, 5000);
		host.tap("layout_dialog_ok");
		host.runUntil(() -> host.top() == main, 5000);
	}

	/** Taps the feed row of this live and waits for its room. */
	private TestAvLiveActivity enter(String id) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.list_view)).getRefreshableView();
		host.runUntil(() -> list.getAdapter() != null, 5000);
		// The pull-to-refresh list wraps its adapter for its header, so feed items are read from
		// the wrapped adapter.
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The loop does not stop at a match: if the id appeared twice, both rows would be clicked
		// and live would hold the last one. If none matches, nothing is clicked and the wait below
		// fails.
		for (int i = 0; i < a.getCount(); i++) {
			if (((MainBean) a.getItem(i)).getId().equals(id)) {
				live = (MainBean) a.getItem(i);
				host.row(list, i).performClick();
			}
		}
		return (TestAvLiveActivity) host.runUntil(() -> host.top() instanceof TestAvLiveActivity, 5000);
	}

	private void hangUp() {
		host.tap("qav_live_bottombar_hangup");
		host.runUntil(() -> host.top() == main, 8000);
		host.settle(); // the quit is sent as the room closes
	}

	private static String text(TestAvLiveActivity room, int id) {
		return ((TextView) room.findViewById(id)).getText().toString();
	}

	/**
	 * Looks the live up among the first 50; the "no live" AssertionError is an Error, not an
	 * Exception, so it passes the catch unwrapped.
	 */
	private static int stat(String id, String name) {
		try {
			JSONArray lives = call("getLiveList", "page", "1", "count", "50").getJSONArray("data");
			for (int i = 0; i < lives.length(); i++) {
				if (lives.getJSONObject(i).getString("id").equals(id)) {
					return lives.getJSONObject(i).getJSONObject("stat").getInt(name);
				}
			}
			throw new AssertionError("no live " + id);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void liveRowOpensTheRoomOfThatTalkAndHangUpStoresTheQuit() throws Exception {
		home();
		// The room shows one viewer more than the server total read here, and after hang-up the
		// total must return to it.
		int viewers = call("liveTotal", "live_id", "201").getInt("total");
		TestAvLiveActivity room = enter("201");
		QavsdkControl control = ((BaseApplication) room.getApplication()).getQavsdkControl();
		assertEquals(live.getUser_id(), room.getIntent().getStringExtra("identifier"));
		assertTrue(control.getQualityTips().startsWith("room: " + live.getRoom_id() + "\n"));
		assertEquals(live.getSimple_name(), text(room, R.id.test_qav_live_company_name));
		assertEquals(live.getSubject(), text(room, R.id.test_qav_live_title));
		// The position label is built from the server's position count for the live's company.
		String positions = "职位 " + call("positionTotal", "company_id", live.getCompany_id()).getInt("total");
		host.runUntil(() -> text(room, R.id.test_qav_live_total).equals((viewers + 1) + "人在观看")
				&& text(room, R.id.test_qav_live_position).equals(positions), 5000);

		host.tap("test_qav_live_position");
		host.runUntil(() -> host.top() instanceof SchoolPositionActivity, 5000);
		assertEquals(live.getCompany_id(), host.top().getIntent().getStringExtra("id"));
		host.top().onBackPressed();
		host.runUntil(() -> host.top() == room, 5000);

		hangUp();
		// Back to the count from before entering, which shows the quit was stored.
		assertEquals(viewers, call("liveTotal", "live_id", "201").getInt("total"));
		assertNull(host.find(StartLiveAvActivity.class));
		assertNull(control.getAVContext());
	}

	@Test
	public void likeCommentAndShareAreStoredAndShown() throws Exception {
		home();
		int shares = stat("203", "share_count");
		TestAvLiveActivity room = enter("203");
		host.tap("live_like_checkBox");
		// A like is stored on the server as status 1 for this live.
		host.runUntil(() -> status("203") == 1, 5000);
		host.tap("live_share_checkBox");
		host.runUntil(() -> stat("203", "share_count") == shares + 1, 5000);
		// Sharing raises a toast built from the live's subject.
		assertEquals("分享：" + live.getSubject(), ShadowToast.getTextOfLatestToast());

		host.tap("live_pinglun_checkBox");
		assertEquals(View.VISIBLE, room.findViewById(R.id.test_av_live_comment_layout).getVisibility());
		((EditText) room.findViewById(R.id.test_av_live_comment_edit)).setText("宿舍怎么安排？");
		// The comment is sent, then the comment list is opened with the barrage box.
		host.tap("test_av_live_send_comment");
		host.tap("live_dan_checkBox");
		ListView comments = room.findViewById(R.id.pinglun_listview);
		// Four comments are expected, with the new one last at index 3.
		host.runUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 4
				&& ((LiveUserCommentBean) comments.getAdapter().getItem(3)).getContent().equals("宿舍怎么安排？"), 12000);
		assertEquals(View.VISIBLE, comments.getVisibility());
		for (int i = 0; i < 4; i++) { // off, on, off, on: each on asks for the list again at once
			host.tap("live_dan_checkBox");
			// Idling the main looper runs the work each tap posts; the old four stay shown in the
			// meantime.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4, comments.getAdapter().getCount()); // shown until the new list comes
		}
		// After all refreshes settle, the list still holds four, so repeated reloads must not
		// duplicate rows.
		host.settle();
		assertEquals(4, comments.getAdapter().getCount());

		hangUp();
		TestAvLiveActivity again = enter("203");
		CheckBox like = again.findViewById(R.id.live_like_checkBox);
		// On re-entry the like box must come up checked from the stored like, and tapping it again
		// unlikes, giving status 0.
		host.runUntil(like::isChecked, 5000);
		host.tap("live_like_checkBox");
		host.runUntil(() -> status("203") == 0, 5000);
		hangUp();
	}

	private static int status(String id) {
		try {
			return call("liveLikeCheck", "live_id", id).getInt("status");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void avButtonsFollowTheControlsState() throws Exception {
		home();
		TestAvLiveActivity room = enter("206");
		QavsdkControl control = ((BaseApplication) room.getApplication()).getQavsdkControl();
		View camera = room.findViewById(R.id.qav_bottombar_camera);
		host.tap("qav_bottombar_camera");
		// The camera turns on asynchronously: unselected right after the tap, selected once the
		// control has enabled it.
		assertFalse(camera.isSelected());
		host.runUntil(camera::isSelected, 3000);
		assertTrue(control.getIsEnableCamera());
		assertEquals(View.VISIBLE, room.findViewById(R.id.qav_bottombar_switchcamera).getVisibility());

		host.tap("qav_bottombar_mute");
		assertTrue(room.findViewById(R.id.qav_bottombar_mute).isSelected());
		// Muting is immediate: the button is selected and the microphone is off in the same step.
		assertFalse(control.getAVContext().getAudioCtrl().isMicEnabled());
		host.tap("qav_bottombar_handfree");
		// The hands-free button's text switches to the speaker-mode string.
		host.runUntil(() -> text(room, R.id.qav_bottombar_handfree).equals(room.getString(R.string.audio_switch_to_speaker_mode_acc_txt)), 3000);

		host.tap("qav_bottombar_camera");
		host.runUntil(() -> !camera.isSelected(), 3000);
		assertEquals(View.GONE, room.findViewById(R.id.qav_bottombar_switchcamera).getVisibility());

		View external = room.findViewById(R.id.qav_bottombar_enable_ex);
		host.tap("qav_bottombar_enable_ex");
		// A progress text shows while external capture opens or closes; the last wait needs it
		// gone as well as the button cleared.
		assertTrue(host.describe().contains("正在打开外部采集"));
		host.runUntil(external::isSelected, 3000);
		host.tap("qav_bottombar_enable_ex");
		assertTrue(host.describe().contains("正在关闭外部采集"));
		host.runUntil(() -> !external.isSelected() && !host.describe().contains("外部采集…"), 3000);
		hangUp();
	}

	/** On a device with no mobile radio the room stays through a change of network. */
	@Test
	public void networkChangeOnAWifiOnlyDeviceKeepsTheRoom() {
		home();
		TestAvLiveActivity room = enter("201");
		ConnectivityManager cm = (ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the mobile network info makes a device with no mobile radio before the change
		// broadcast; the room must still be on top after 200 ms.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.run(200);
		assertEquals(room, host.top());
		hangUp();
	}

	/** The app's push messages for the live room: type 5 gives the viewer count, type 6 ends the live. */
	@Test
	public void pushMessagesSetTheViewerCountAndEndTheLive() throws Exception {
		home();
		int viewers = call("liveTotal", "live_id", "201").getInt("total");
		TestAvLiveActivity room = enter("201");
		host.runUntil(() -> text(room, R.id.test_qav_live_total).equals((viewers + 1) + "人在观看"), 5000);
		push("{\"type\":\"5\",\"data\":\"{\\\"live_total\\\":\\\"42\\\"}\"}");
		// The pushed count is shown with a different label form than the count read on entry.
		host.runUntil(() -> text(room, R.id.test_qav_live_total).equals("42 人正在观看"), 3000);

		push("{\"type\":\"6\",\"data\":\"{}\"}");
		host.runUntil(() -> host.describe().contains("当前直播已结束！"), 3000);
		// button1 is the positive button of the end-of-live alert; pressing it leaves the room.
		host.tap("button1");
		host.runUntil(() -> host.top() == main, 8000);
		host.settle();
		// Ending the live also sends the quit, restoring the server total, and clears the stored
		// push message.
		assertEquals(viewers, call("liveTotal", "live_id", "201").getInt("total"));
		assertEquals("", new UserSetting().xgMsg);

		push("{\"type\":\"6\",\"data\":\"{}\"}"); // the closed room hears no more
		host.run(200);
		assertFalse(host.describe().contains("当前直播已结束！"));
	}

	/**
	 * Sends the JSON as the content of a push-message broadcast, as the push receiver would get
	 * it.
	 */
	private static void push(String json) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", json));
	}
}

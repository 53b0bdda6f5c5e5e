/*
 * Exercises the message screens end to end through the shared host. Each test signs in, and most
 * also clear the recommendation dialog through home. It then walks the app by tapping views named
 * by their id, waits for the expected activity, and reads views or the server's own record through
 * call. Accepting or refusing an interview is checked both on screen and in what the server
 * returns. Offline behaviour comes from pointing the static Constants.SERVER_URL at an unreachable
 * port and restoring it before the next tap that must succeed. Toast checks read ShadowToast, so
 * assertions see the latest toast or the running toast count.
 */
package com.norlavio.pro.ui.messge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.activity.SlidecutActivity;
import com.norlavio.pro.ui.view.activity.DialogActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The message centre, interview messages (accept or refuse, offline too; pulled and scrolled), notices, talk messages. */
@Config(qualifiers = "w360dp-h640dp")
public class MessageTest extends AppTest {

	/**
	 * Casts the found view to TextView, so the id must name a text view present in that activity's
	 * layout.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * True only for VISIBLE; both INVISIBLE and GONE count as not shown.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps as a user does (see AppHost.tap) and waits for the screen it opens to load. */
	private <T extends Activity> T open(String tap, Class<T> cls) {
		host.tap(tap);
		host.runUntil(() -> cls.isInstance(host.top()), 5000);
		// Settling after the activity appears lets its first load finish, so callers read filled
		// views rather than the bare layout.
		host.settle();
		return cls.cast(host.top());
	}

	/** Signs in and confirms the recommendation screen a new user gets over the home screen. */
	private void home() {
		signIn();
		// A new user's sign-in lands on home with the recommendation dialog on top, so the wait is
		// on DialogActivity and may take up to 10 seconds.
		host.runUntil(() -> host.top() instanceof DialogActivity, 10000);
		host.tap("layout_dialog_ok");
		host.settle();
	}

	@Test
	public void messageCentreShowsTheCounts() throws Exception {
		home();
		call("liveFollowAdd", "live_id", "202"); // an upcoming talk the user follows
		MessgeActivity centre = open("show_smss_messge", MessgeActivity.class);
		// a new user has two pending interview messages
		assertEquals("2", text(centre, R.id.message_yuan_text_mian));
		// The second badge is expected to reflect the one upcoming talk followed above.
		assertEquals("1", text(centre, R.id.message_yuan_text_xuan));
		assertTrue(shown(centre, R.id.message_yuan_text_mian) && shown(centre, R.id.message_yuan_text_xuan));
		// Reaching InterviewNewsActivity through open proves the centre's interview entry leads to
		// that list.
		open("msg_goto_mian", InterviewNewsActivity.class);
	}

	@Test
	public void aRowOpensItsMessageAndAcceptingIsStored() throws Exception {
		home();
		open("show_smss_messge", MessgeActivity.class);
		InterviewNewsActivity list = open("msg_goto_mian", InterviewNewsActivity.class);
		// newest first: the last of the eight is the first interview message
		AllMessageDataActivity detail = open("interview_news_list[7]", AllMessageDataActivity.class);
		// The detail screen is told its kind through the msg_type extra, and the interview row
		// passes "4".
		assertEquals("4", detail.getIntent().getStringExtra("msg_type"));
		assertTrue(shown(detail, R.id.all_msg_data_view_layout));
		assertEquals("星河智能", text(detail, R.id.list_msg_mian_data_companly_name));
		assertEquals("Java开发工程师 一面", text(detail, R.id.list_msg_mian_data_title));
		assertEquals("视频面试", text(detail, R.id.list_msg_mian_data_type));
		// Only the prefix is compared because the interview time itself is not fixed by the test.
		assertTrue(text(detail, R.id.list_msg_mian_data_surplus_time).startsWith("面试时间："));
		host.tap("list_msg_mian_data_btn_pass");
		host.settle();
		host.tap("but_msg_back");
		// Waiting for the very same list instance shows the detail was finished and the list was
		// not rebuilt.
		host.runUntil(() -> host.top() == list, 5000);

		// Reopening the same row reads the state back: it shows accepted and hides both answer
		// buttons, so no answer is offered again.
		detail = open("interview_news_list[7]", AllMessageDataActivity.class);
		assertEquals("已接受", text(detail, R.id.list_msg_mian_data_state_msg));
		assertTrue(!shown(detail, R.id.list_msg_mian_data_btn_pass) && !shown(detail, R.id.list_msg_mian_data_not_pass));
		// The server's count is checked as well, so the accept was stored and not only drawn.
		assertEquals(1, call("getMessageNumber").getInt("view_count"));
	}

	@Test
	public void aNoticeShowsItsContent() throws Exception {
		home();
		open("show_smss_messge", MessgeActivity.class);
		open("msg_goto_mian", InterviewNewsActivity.class);
		// Row 3 of the eight is a notice rather than an interview, so the text layout shows and
		// the interview layout is hidden.
		AllMessageDataActivity detail = open("interview_news_list[3]", AllMessageDataActivity.class);
		assertTrue(shown(detail, R.id.all_msg_data_text_layout) && !shown(detail, R.id.all_msg_data_view_layout));
		assertEquals("简历被查看", text(detail, R.id.list_xuan_complay_name));
		assertEquals("企业查看了您的简历", text(detail, R.id.list_xuan_complay_type));
		assertEquals("蓝海新能源查看了您的简历。", text(detail, R.id.list_xuan_messge_content));
	}

	@Test
	public void pullingReloadsTheListAndTheEndToastShows() throws Exception {
		signIn();
		// Launched directly after sign-in, without home, since only the list's own loading is
		// under test.
		InterviewNewsActivity screen = host.launch(InterviewNewsActivity.class, new Intent());
		host.settle();
		PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.interview_news_list);
		ListView lv = ptr.getRefreshableView();
		// Scrolling 5000 px overshoots the eight rows, so the list reaches its end and the
		// end-of-list toast shows.
		lv.scrollListBy(5000);
		host.run(300);
		assertEquals("已经到最底部啦！", ShadowToast.getTextOfLatestToast());
		// Back at the top, so the pull below begins from the list's first row.
		lv.scrollListBy(-5000);
		host.run(300);
		// The current adapter is kept to prove below that the reload swaps it out.
		Object before = lv.getAdapter();
		// a finger pulls the list down from its top and lets go
		long t = SystemClock.uptimeMillis();
		// Thirteen events 20 ms apart: DOWN at y 100, eleven MOVEs of 60 px each, UP at y 820,
		// which is a 720 px drag over 240 ms; host.run between events lets the view handle each
		// one before the next.
		for (int i = 0; i <= 12; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, 100 + i * 60, 0));
			host.run(20);
		}
		// Checked before settling, while the reload is still in flight.
		assertTrue(ptr.isRefreshing());
		host.settle();
		// reloaded into a new adapter, the rows replaced rather than added to
		assertTrue(before != lv.getAdapter());
		// The count includes the header and footer the refreshable list adds, so 10 − 2 = 8 rows,
		// the same eight; the reload replaced the rows rather than appending to them.
		assertEquals(8, lv.getAdapter().getCount() - 2);
		host.runUntil(() -> !ptr.isRefreshing(), 5000);
		host.pull(ptr, false); // pulled down, then scrolled before the reply
		lv.scrollListBy(lv.getHeight());
		host.settle();
		// Still 8 after a reply that arrived mid-scroll, so a late reply does not add its rows
		// twice.
		assertEquals(8, lv.getAdapter().getCount() - 2);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void interviewRowsAcceptOrRefuseAndKeepTheirState() throws Exception {
		home();
		open("show_person_messge", SlidecutActivity.class);
		open("person_examination", InterviewNewsDataActivity.class);
		assertNotEquals("已经到最底部啦！", ShadowToast.getTextOfLatestToast()); // the three rows fit on the screen
		// The list[index].child form taps a button inside a given row: accept on the first row,
		// refuse on the second.
		host.tap("interview_news_data_list[0].list_msg_mian_data_btn_pass");
		host.tap("interview_news_data_list[1].list_msg_mian_data_not_pass");
		host.settle();
		// The server's message list, read in the same row order, holds 5 for the accepted
		// interview and 6 for the refused one.
		JSONArray stored = call("getViewMessageList").getJSONArray("message_list");
		assertEquals(5, stored.getJSONObject(0).getInt("status"));
		assertEquals(6, stored.getJSONObject(1).getInt("status"));

		host.tap("back");
		host.runUntil(() -> host.top() instanceof SlidecutActivity, 5000);
		InterviewNewsDataActivity again = open("person_examination", InterviewNewsDataActivity.class);
		ListView lv = ((PullToRefreshListView) again.findViewById(R.id.interview_news_data_list)).getRefreshableView();
		// The third row was already accepted before this test touched it; the first two must now
		// show the accept and the refusal.
		String[] states = { "已接受", "已拒绝", "已接受" };
		for (int i = 0; i < 3; i++) {
			View row = host.row(lv, i);
			assertEquals(states[i], ((TextView) row.findViewById(R.id.list_msg_mian_data_state_msg)).getText().toString());
			// For every one of the three rows the accept button must be gone, answered in this
			// test or not.
			assertEquals(View.GONE, row.findViewById(R.id.list_msg_mian_data_btn_pass).getVisibility());
		}
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land")
	public void inLandscapeRowsKeepTheirStateThroughPullsScrollsAndFailedAnswers() throws Exception {
		home();
		open("show_person_messge", SlidecutActivity.class);
		InterviewNewsDataActivity rows = open("person_examination", InterviewNewsDataActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) rows.findViewById(R.id.interview_news_data_list);
		ListView lv = ptr.getRefreshableView();
		host.pull(ptr, false); // pulled down, then scrolled before the reply
		lv.scrollListBy(lv.getHeight());
		host.settle();
		// Three interview rows once header and footer are subtracted, even after a reply that
		// landed mid-scroll in landscape.
		assertEquals(3, lv.getAdapter().getCount() - 2);
		// The real address is kept so it can be restored before the answers that must succeed.
		String online = Constants.SERVER_URL;
		Constants.SERVER_URL = "http://localhost:1/api/"; // the phone is offline
		// Accepting while the address points at port 1 makes the request fail.
		host.tap("interview_news_data_list[0].list_msg_mian_data_btn_pass");
		host.settle();
		// scrolled past the answered third row and back, the first still waits for its answer;
		// the end of the list is told once
		int toasts = ShadowToast.shownToastCount();
		// Quarter-height steps need several scrolls to reach the end; the count must rise by
		// exactly one, so the end toast is not repeated for each scroll near the bottom.
		while (lv.canScrollList(1)) {
			lv.scrollListBy(lv.getHeight() / 4);
		}
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// Full-height steps go back up until the list cannot scroll further, leaving the first row
		// in view.
		while (lv.canScrollList(-1)) {
			lv.scrollListBy(-lv.getHeight());
		}
		// This is the child index of the first data row: with one header and first visible
		// position 0 it is 1 − 0 = 1.
		View row = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		// The failed accept left the row untouched: no state text, and the accept button is still
		// offered.
		assertEquals("", ((TextView) row.findViewById(R.id.list_msg_mian_data_state_msg)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_msg_mian_data_btn_pass).getVisibility());
		Constants.SERVER_URL = online;
		// The same tap with the address restored now succeeds, and the row reads accepted.
		host.tap("interview_news_data_list[0].list_msg_mian_data_btn_pass");
		host.settle();
		assertEquals("已接受", ((TextView) host.row(lv, 0).findViewById(R.id.list_msg_mian_data_state_msg)).getText().toString());

		// Backing out twice from the rows returns to the screen from which the message centre
		// opens.
		host.tap("back");
		host.runUntil(() -> host.top() instanceof SlidecutActivity, 5000);
		host.tap("back");
		open("show_smss_messge", MessgeActivity.class);
		open("msg_goto_mian", InterviewNewsActivity.class);
		// Row 6 of the message list is another pending interview, refused here from its detail
		// screen.
		AllMessageDataActivity detail = open("interview_news_list[6]", AllMessageDataActivity.class);
		Constants.SERVER_URL = "http://localhost:1/api/";
		host.tap("list_msg_mian_data_not_pass");
		host.settle();
		// Refusing offline changes nothing on screen: no state, and both buttons are still shown.
		assertEquals("", text(detail, R.id.list_msg_mian_data_state_msg));
		assertTrue(shown(detail, R.id.list_msg_mian_data_btn_pass) && shown(detail, R.id.list_msg_mian_data_not_pass));
		Constants.SERVER_URL = online;
		host.tap("list_msg_mian_data_not_pass");
		host.settle();
		// With the address restored the same refusal goes through, and the state reads refused.
		assertEquals("已拒绝", text(detail, R.id.list_msg_mian_data_state_msg));
	}

	@Test
	public void talkMessagesOpenWithTheirEmptyView() {
		// Launched with an empty intent and no sign-in, the talk list shows its empty view, and
		// the details screen still sets its title.
		PreachNewsActivity talks = host.launch(PreachNewsActivity.class, new Intent());
		assertEquals("宣讲会消息", text(talks, R.id.show_class_name));
		assertTrue(shown(talks, R.id.my_empty));
		PreachNewsDetailsActiivity details = host.launch(PreachNewsDetailsActiivity.class, new Intent());
		assertEquals("宣讲会消息详情", text(details, R.id.show_class_name));
	}
}

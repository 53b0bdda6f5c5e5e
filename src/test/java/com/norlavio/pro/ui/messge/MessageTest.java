package com.norlavio.pro.ui.messge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.norlavio.pro.ui.base.activity.MainActivity;
import com.norlavio.pro.ui.base.activity.SlidecutActivity;
import com.norlavio.pro.ui.messge.bean.InterviewNewsBean;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.activity.DialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the message centre, interview messages (accept or refuse), notices, talk messages. */
@Config(qualifiers = "w360dp-h640dp")
public class MessageTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Opens a screen from a view of another, as a tap does, and waits until it has loaded. */
	private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		host.runUntil(() -> host.top() != null && cls.isInstance(host.top()), 5000);
		host.run(500);
		return host.find(cls);
	}

	/** Taps the row of the list whose bean has this title, as a finger does (the row is scrolled in). */
	private void tapRow(PullToRefreshListView ptr, String title) {
		ListView lv = ptr.getRefreshableView();
		for (int p = lv.getHeaderViewsCount(); p < lv.getCount() - lv.getFooterViewsCount(); p++) {
			Object item = lv.getItemAtPosition(p);
			if (item instanceof InterviewNewsBean && ((InterviewNewsBean) item).getTitle().equals(title)) {
				while (p > lv.getLastVisiblePosition()) {
					lv.scrollListBy(100);
					host.run(50);
				}
				lv.getChildAt(p - lv.getFirstVisiblePosition()).performClick();
				host.runUntil(() -> host.top() instanceof AllMessageDataActivity, 5000);
				host.run(500);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Signs in and closes the recommendation screen a fresh user gets over the home screen. */
	private MainActivity home() {
		MainActivity main = signIn();
		host.runUntil(() -> host.top() instanceof DialogActivity, 10000);
		host.tap("layout_dialog_ok");
		host.runUntil(() -> host.top() == main, 5000);
		return main;
	}

	@Test
	public void messageCentreShowsTheServersCounts() throws Exception {
		MainActivity main = home();
		JSONObject counts = call("getMessageNumber");
		MessgeActivity centre = open(main, R.id.show_smss_messge, MessgeActivity.class);
		// a fresh user has two pending interview messages and follows no talk: that badge stays hidden
		assertEquals(2, counts.getInt("view_count"));
		assertEquals("2", text(centre, R.id.message_yuan_text_mian));
		assertTrue(shown(centre, R.id.message_yuan_text_mian));
		assertEquals(0, counts.getInt("metting_count"));
		assertTrue(!shown(centre, R.id.message_yuan_text_xuan));
		assertNotNull(open(centre, R.id.msg_goto_mian, InterviewNewsActivity.class));
	}

	@Test
	public void aRowOpensItsMessageAndAcceptingIsStored() throws Exception {
		MainActivity main = home();
		MessgeActivity centre = open(main, R.id.show_smss_messge, MessgeActivity.class);
		InterviewNewsActivity list = open(centre, R.id.msg_goto_mian, InterviewNewsActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.interview_news_list);
		assertEquals(8, ptr.getRefreshableView().getAdapter().getCount() - 2);

		tapRow(ptr, "Java开发工程师 一面");
		AllMessageDataActivity detail = (AllMessageDataActivity) host.top();
		assertEquals("4", detail.getIntent().getStringExtra("msg_type"));
		assertTrue(shown(detail, R.id.all_msg_data_view_layout));
		assertEquals("星河智能", text(detail, R.id.list_msg_mian_data_companly_name));
		assertEquals("视频面试", text(detail, R.id.list_msg_mian_data_type));
		assertTrue(text(detail, R.id.list_msg_mian_data_surplus_time).startsWith("面试时间："));
		detail.findViewById(R.id.list_msg_mian_data_btn_pass).performClick();
		host.run(1000);
		detail.findViewById(R.id.but_msg_back).performClick();
		host.runUntil(() -> host.top() == list, 5000);

		tapRow(ptr, "Java开发工程师 一面");
		detail = (AllMessageDataActivity) host.top();
		assertEquals("已接受", text(detail, R.id.list_msg_mian_data_state_msg));
		assertTrue(!shown(detail, R.id.list_msg_mian_data_btn_pass) && !shown(detail, R.id.list_msg_mian_data_not_pass));
		assertEquals(1, call("getMessageNumber").getInt("view_count"));
	}

	@Test
	public void aNoticeShowsItsContent() throws Exception {
		MainActivity main = home();
		InterviewNewsActivity list = open(open(main, R.id.show_smss_messge, MessgeActivity.class), R.id.msg_goto_mian,
				InterviewNewsActivity.class);
		tapRow((PullToRefreshListView) list.findViewById(R.id.interview_news_list), "简历被查看");
		AllMessageDataActivity detail = (AllMessageDataActivity) host.top();
		assertTrue(shown(detail, R.id.all_msg_data_text_layout));
		assertTrue(!shown(detail, R.id.all_msg_data_view_layout));
		assertEquals("简历被查看", text(detail, R.id.list_xuan_complay_name));
		assertEquals("企业查看了您的简历", text(detail, R.id.list_xuan_complay_type));
		assertEquals("蓝海新能源查看了您的简历。", text(detail, R.id.list_xuan_messge_content));
	}

	@Test
	public void pullingReloadsTheListAndTheEndToastShows() throws Exception {
		signIn();
		InterviewNewsActivity list = host.launch(InterviewNewsActivity.class, new Intent());
		host.run(1000);
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.interview_news_list);
		ListView lv = ptr.getRefreshableView();
		lv.scrollListBy(5000);
		host.run(300);
		assertEquals("已经到最底部啦！", ShadowToast.getTextOfLatestToast());
		lv.scrollListBy(-5000);
		host.run(300);
		Object before = lv.getAdapter();
		// a finger pulls the list down from its top and lets go
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 12; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, 100 + i * 60, 0));
			host.run(20);
		}
		assertTrue(ptr.isRefreshing());
		host.run(2000);
		assertTrue(before != lv.getAdapter());
		// the reload replaces the rows rather than adding to them
		assertEquals(8, lv.getAdapter().getCount() - 2);
		assertTrue(!ptr.isRefreshing());
	}

	/** The shown row of the interview list with this title. */
	private static View row(ListView lv, String title) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.list_msg_mian_data_title);
			if (t != null && t.getText().toString().equals(title)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static String state(ListView lv, String title) {
		return ((TextView) row(lv, title).findViewById(R.id.list_msg_mian_data_state_msg)).getText().toString();
	}

	@Test
	public void interviewRowsAcceptOrRefuseAndKeepTheirState() throws Exception {
		SlidecutActivity menu = open(home(), R.id.show_person_messge, SlidecutActivity.class);
		InterviewNewsDataActivity screen = open(menu, R.id.person_examination, InterviewNewsDataActivity.class);
		ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.interview_news_data_list)).getRefreshableView();
		String java = "Java开发工程师 一面", trainee = "管理培训生 在线笔试";
		assertEquals(3, lv.getAdapter().getCount() - 2);
		assertEquals("", state(lv, java));
		assertEquals("已接受", state(lv, "市场营销专员 面试"));
		row(lv, java).findViewById(R.id.list_msg_mian_data_btn_pass).performClick();
		row(lv, trainee).findViewById(R.id.list_msg_mian_data_not_pass).performClick();
		host.run(1000);
		assertEquals("已接受", state(lv, java));
		assertEquals("已拒绝", state(lv, trainee));
		JSONArray stored = call("getViewMessageList").getJSONArray("message_list");
		assertEquals(5, stored.getJSONObject(0).getInt("status"));
		assertEquals(6, stored.getJSONObject(1).getInt("status"));

		screen.findViewById(R.id.but_msg_back).performClick();
		host.runUntil(() -> host.top() == menu, 5000);
		screen = open(menu, R.id.person_examination, InterviewNewsDataActivity.class);
		lv = ((PullToRefreshListView) screen.findViewById(R.id.interview_news_data_list)).getRefreshableView();
		assertEquals("已接受", state(lv, java));
		assertEquals("已拒绝", state(lv, trainee));
		assertTrue(row(lv, trainee).findViewById(R.id.list_msg_mian_data_btn_pass).getVisibility() == View.GONE);
	}

	@Test
	public void talkMessagesOpenWithTheirEmptyView() {
		signIn();
		PreachNewsActivity talks = host.launch(PreachNewsActivity.class, new Intent());
		host.run(300);
		assertEquals("宣讲会消息", text(talks, R.id.show_class_name));
		assertTrue(shown(talks, R.id.my_empty));
		PreachNewsDetailsActiivity details = host.launch(PreachNewsDetailsActiivity.class, new Intent());
		assertEquals("宣讲会消息详情", text(details, R.id.show_class_name));
	}

	@Test
	public void failedCallsLeaveTheScreensEmpty() throws Exception {
		signIn();
		// a message that is not the user's: neither template shows
		Intent intent = new Intent().putExtra("id", "no-such-id").putExtra("msg_type", "5");
		AllMessageDataActivity detail = host.launch(AllMessageDataActivity.class, intent);
		host.run(1000);
		assertTrue(!shown(detail, R.id.all_msg_data_view_layout) && !shown(detail, R.id.all_msg_data_text_layout));
		detail = host.launch(AllMessageDataActivity.class, intent.putExtra("msg_type", "2"));
		host.run(1000);
		assertTrue(!shown(detail, R.id.all_msg_data_view_layout) && !shown(detail, R.id.all_msg_data_text_layout));
		// a refused token: the list stays on its empty view, the badges stay hidden
		UserSetting.updateToken("bad-token");
		InterviewNewsActivity list = host.launch(InterviewNewsActivity.class, new Intent());
		host.run(1000);
		assertTrue(shown(list, R.id.my_empty));
		MessgeActivity centre = host.launch(MessgeActivity.class, new Intent());
		host.run(1000);
		assertTrue(!shown(centre, R.id.message_yuan_text_mian));
	}
}

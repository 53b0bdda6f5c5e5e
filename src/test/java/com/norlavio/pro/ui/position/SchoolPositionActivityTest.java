package com.norlavio.pro.ui.position;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.view.activity.JobDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * All positions, opened from home: page by page as the list is pulled up, a row opening its position;
 * pulls while offline or while rows are shown.
 */
public class SchoolPositionActivityTest extends AppTest {
	@Test
	public void allPositionsPageAndOpenTheTappedOne() throws Exception {
		signInPastSuggestions();
		host.tap("message_layout_zhi"); // 查看全部校招职位
		SchoolPositionActivity a = (SchoolPositionActivity) host.runUntil(() -> host.top() instanceof SchoolPositionActivity, 5000);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.school_position_list);
		ListView list = ptr.getRefreshableView();
		host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 + 2, 5000); // with header and footer

		host.tap("school_position_list[0]");
		host.runUntil(() -> host.top() instanceof JobDataActivity, 5000);
		assertEquals("301", host.top().getIntent().getStringExtra("id"));
		host.tap("but_user_title_back");
		host.runUntil(() -> host.top() == a, 5000);

		host.pull(ptr, true); // the second page's two positions follow the first 20
		host.runUntil(() -> host.row(list, 21) != null && host.describe().contains("[品牌策划专员] [上海]"), 5000);
		host.pull(ptr, true);
		host.runUntil(() -> "已经拉倒最底部啦！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		host.settle();
		assertEquals(22 + 2, list.getAdapter().getCount());
	}

	@Test
	public void pullsAfterAFailedLoadOrWhileRowsAreShown() throws Exception {
		signInPastSuggestions();
		String online = Constants.SERVER_URL;
		Constants.SERVER_URL = "http://localhost:1/api/"; // the phone is offline
		host.tap("message_layout_zhi");
		SchoolPositionActivity a = (SchoolPositionActivity) host.runUntil(() -> host.top() instanceof SchoolPositionActivity, 5000);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.school_position_list);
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
}

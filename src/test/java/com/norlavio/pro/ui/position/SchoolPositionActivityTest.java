package com.norlavio.pro.ui.position;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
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
		pullOfflineThenOnline(() -> {
			host.tap("message_layout_zhi");
			host.runUntil(() -> host.top() instanceof SchoolPositionActivity, 5000);
			return (PullToRefreshListView) host.top().findViewById(R.id.school_position_list);
		});
	}
}

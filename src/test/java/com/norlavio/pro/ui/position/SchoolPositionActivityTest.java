package com.norlavio.pro.ui.position;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.view.activity.JobDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 3: all positions, paged, a row opening the position. */
public class SchoolPositionActivityTest extends AppTest {
	@Test
	public void allPositionsPageAndOpenTheTappedOne() throws Exception {
		signInPastSuggestions();
		SchoolPositionActivity a = host.launch(SchoolPositionActivity.class, new Intent().putExtra("id", "全部职位"));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.school_position_list)).getRefreshableView();
		host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 5000);
		assertEquals(12 + 2, list.getAdapter().getCount()); // header and footer of the pull list

		host.tap("school_position_list[0]");
		host.runUntil(() -> host.top() instanceof JobDataActivity, 5000);
		assertEquals("301", host.top().getIntent().getStringExtra("id"));
		host.tap("but_user_title_back");
		host.runUntil(() -> host.top() == a, 5000);

		host.pull((PullToRefreshListView) a.findViewById(R.id.school_position_list), true); // page 2 is empty
		host.runUntil(() -> "已经拉倒最底部啦！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		host.settle();
		assertEquals(12 + 2, list.getAdapter().getCount());
	}
}

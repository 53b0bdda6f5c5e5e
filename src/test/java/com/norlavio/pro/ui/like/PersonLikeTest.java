package com.norlavio.pro.ui.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the talks the user liked, newest first, page by page; the empty layout when there are none. */
public class PersonLikeTest extends AppTest {
	@Test
	public void listsTheLikedTalksPageByPage() throws Exception {
		signInPastSuggestions();
		PersonLike empty = host.launch(PersonLike.class, new Intent());
		host.settle();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.none_neirong_layout).getVisibility());
		host.tap("but_msg_back");

		call("likeAdd", "live_id", "205");
		call("likeAdd", "live_id", "202");
		PersonLike a = host.launch(PersonLike.class, new Intent());
		PullToRefreshListView list = a.findViewById(R.id.person_like_list);
		host.runUntil(() -> a.list.size() == 2, 5000);
		host.run(200);
		String shown = host.describe();
		assertTrue(shown, shown.contains("[星河智能产品经理专场] [星河智能]") && shown.indexOf("产品经理专场") < shown.indexOf("[青禾食品市场营销岗宣讲] [青禾食品]"));
		assertEquals(View.GONE, a.findViewById(R.id.none_neirong_layout).getVisibility());

		a.getDeliverList(2, 1); // the next page of one row is appended
		host.runUntil(() -> a.list.size() == 3, 5000);
		assertEquals("205", a.list.get(2).getId());
		host.pull(list, false); // pulling down reloads page 1
		host.runUntil(() -> a.list.size() == 2, 5000);
		host.pull(list, true); // page 2 of 20 rows is empty
		host.runUntil(() -> "已经拉倒最底部啦！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(2, a.list.size());
	}
}

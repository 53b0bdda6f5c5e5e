/*
 * Likes 23 talks through the server and checks PersonLike's list: the empty layout before any
 * like, 20 rows on page 1, 3 more appended from page 2, an end toast past the last page, and a
 * pull down reloading 20. The checks read the activity's list field, so they count data rows, not
 * list-view children.
 */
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

/** The talks the user liked, newest first, page by page; the empty layout when there are none. */
public class PersonLikeTest extends AppTest {
	@Test
	public void listsTheLikedTalksPageByPage() throws Exception {
		signInPastSuggestions();
		PersonLike empty = host.launch(PersonLike.class, new Intent());
		host.settle();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.none_neirong_layout).getVisibility());
		host.tap("but_msg_back");

		// Ids 201 to 223 make 23 likes: a full page of 20 and 3 more.
		for (int id = 201; id <= 223; id++) {
			call("likeAdd", "live_id", String.valueOf(id));
		}
		PersonLike a = host.launch(PersonLike.class, new Intent());
		PullToRefreshListView list = a.findViewById(R.id.person_like_list);
		host.runUntil(() -> a.list.size() == 20, 5000);
		// Gives the rows time to render before the screen text is read.
		host.run(200);
		assertTrue(host.describe().contains("[蓝海新能源人力资源岗宣讲] [蓝海新能源]")); // the latest liked first
		assertEquals(View.GONE, a.findViewById(R.id.none_neirong_layout).getVisibility());

		host.pull(list, true); // the next page is appended
		host.runUntil(() -> a.list.size() == 23, 5000);
		// Newest first, so the last of the 23 rows is the earliest like, 201.
		assertEquals("201", a.list.get(22).getId());
		host.pull(list, true);
		host.runUntil(() -> "已经拉倒最底部啦！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		host.pull(list, false); // pulling down reloads page 1
		host.runUntil(() -> a.list.size() == 20, 5000);
	}
}

package com.norlavio.pro.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.view.activity.JobDataActivity;

import org.junit.Test;

/** Job 5: favourite a position, then find it in the favourites, which open it again. */
public class PositionCollectionTest extends AppTest {
	@Test
	public void favouriteThenTheFavouritesList() throws Exception {
		signInPastSuggestions();
		PositionCollection empty = host.launch(PositionCollection.class, new Intent());
		host.settle();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.none_neirong_layout).getVisibility());
		host.tap("but_msg_back");

		host.launch(JobDataActivity.class, new Intent().putExtra("id", "307"));
		host.runUntil(() -> host.describe().contains("[市场营销专员]"), 5000);
		host.tap("but_user_title_go");
		host.runUntil(() -> host.describe().contains("[已收藏]"), 5000);
		host.tap("but_user_title_back");

		PositionCollection a = host.launch(PositionCollection.class, new Intent());
		host.runUntil(() -> host.describe().contains("[青禾食品集团有限公司]"), 5000);
		assertTrue(host.describe().contains("[市场营销专员]"));
		assertEquals(View.GONE, a.findViewById(R.id.none_neirong_layout).getVisibility());

		host.tap("position_list[0]");
		host.runUntil(() -> host.top() instanceof JobDataActivity && host.describe().contains("[市场营销专员]"), 5000);
	}
}

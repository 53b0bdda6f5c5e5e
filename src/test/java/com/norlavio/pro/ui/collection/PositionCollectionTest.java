package com.norlavio.pro.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.view.activity.JobDataActivity;

import org.junit.Test;

/** The favourite positions: the empty layout when there are none, else their rows, which open the position. */
public class PositionCollectionTest extends AppTest {
	@Test
	public void theFavouritesListOpensItsPositions() throws Exception {
		signInPastSuggestions();
		PositionCollection empty = host.launch(PositionCollection.class, new Intent());
		host.settle();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.none_neirong_layout).getVisibility());
		host.tap("but_msg_back");

		call("addFavourite", "position_id", "307");
		PositionCollection a = host.launch(PositionCollection.class, new Intent());
		host.runUntil(() -> host.describe().contains("[青禾食品集团有限公司]"), 5000);
		assertTrue(host.describe().contains("[市场营销专员]"));
		assertEquals(View.GONE, a.findViewById(R.id.none_neirong_layout).getVisibility());

		host.tap("position_list[0]");
		host.runUntil(() -> host.top() instanceof JobDataActivity && host.describe().contains("[市场营销专员]"), 5000);
	}
}

/*
 * Checks the favourite-positions screen against favourites added through the server: the empty
 * layout first, then rows that open JobDataActivity. The second test adds 21 favourites so that a
 * page 2 exists, then points the static SERVER_URL at an unreachable port to act as offline and
 * restores it between steps; each change holds until the next one.
 */
package com.norlavio.pro.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.view.activity.JobDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The favourite positions: the empty layout when there are none, else their rows, which open the
 * position; their pages, and pulls without network.
 */
public class PositionCollectionTest extends AppTest {
	@Test
	public void theFavouritesListOpensItsPositions() throws Exception {
		signInPastSuggestions();
		PositionCollection empty = host.launch(PositionCollection.class, new Intent());
		host.settle();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.none_neirong_layout).getVisibility());
		// Leaves the empty screen so the next launch loads afresh.
		host.tap("but_msg_back");

		call("addFavourite", "position_id", "307");
		PositionCollection a = host.launch(PositionCollection.class, new Intent());
		host.runUntil(() -> host.describe().contains("[青禾食品集团有限公司]"), 5000);
		assertTrue(host.describe().contains("[市场营销专员]"));
		assertEquals(View.GONE, a.findViewById(R.id.none_neirong_layout).getVisibility());

		host.tap("position_list[0]");
		host.runUntil(() -> host.top() instanceof JobDataActivity && host.describe().contains("[市场营销专员]"), 5000);
	}

	@Test
	public void aFailedPullIsToldAndItsPageAskedForAgain() throws Exception {
		signInPastSuggestions();
		// Ids 301 to 321 make 21 favourites: 20 on page 1 and one on page 2.
		for (int id = 301; id <= 321; id++) {
			call("addFavourite", "position_id", String.valueOf(id));
		}
		PositionCollection a = host.launch(PositionCollection.class, new Intent());
		PullToRefreshListView list = a.findViewById(R.id.position_list);
		host.runUntil(() -> host.describe().contains("[用户运营专员]"), 5000);
		String online = Constants.SERVER_URL;
		Constants.SERVER_URL = "http://localhost:1/api/"; // the phone is offline
		// Resetting first makes a count of 1 mean the failed pull showed exactly one toast.
		ShadowToast.reset();
		host.pull(list, true);
		host.run(1500);
		assertEquals(1, ShadowToast.shownToastCount());

		Constants.SERVER_URL = online;
		host.pull(list, true); // page 2 is asked for again
		// position_list[20] is the 21st row, which exists only once page 2 has loaded.
		host.tap("position_list[20]");
		host.runUntil(() -> host.top() instanceof JobDataActivity && host.describe().contains("[Java开发工程师]"), 5000);
		host.tap("back");
		// Going back keeps the appended row on the list.
		host.runUntil(() -> host.top() == a && host.describe().contains("[Java开发工程师]"), 5000);

		Constants.SERVER_URL = "http://localhost:1/api/"; // a reload that fails leaves no stale rows
		host.pull(list, false);
		host.run(1500);
		assertTrue(!host.describe().contains("[Java开发工程师]"));
	}
}

/*
 * Robolectric screen tests for the video screen and the trailer screen, both driven through the
 * shared host from AppTest. The video test toggles between the bottom bar and the barrage row. It
 * then opens the positions list, compares its row count with the server's first page, and returns
 * to the same video screen. The trailer test flips the follow button's label and checks that going
 * back finishes the screen.
 */
package com.norlavio.pro.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;

import org.junit.Test;

/** The video screen with its barrage row and positions list, and the trailer screen. */
public class ShowScreensTest extends AppTest {

	@Test
	public void videoScreenOpensThePositionsListAndComesBack() throws Exception {
		signIn();
		ShowVodeActivity video = host.launch(ShowVodeActivity.class, new Intent());
		video.findViewById(R.id.interaction).performClick();
		assertEquals(View.GONE, video.findViewById(R.id.rl_bottom).getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.ll_barrage).getVisibility());
		video.findViewById(R.id.iv_go_back).performClick(); // the barrage row's back brings the bar back
		assertEquals(View.VISIBLE, video.findViewById(R.id.rl_bottom).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.ll_barrage).getVisibility());

		video.findViewById(R.id.position_num).performClick();
		// The list opens asynchronously, so the test waits for it to reach the top instead of
		// casting the current screen at once.
		host.runUntil(() -> host.top() instanceof AllPositionActivity, 5000);
		AllPositionActivity positions = (AllPositionActivity) host.top();
		ListView list = (ListView) positions.findViewById(R.id.all_position_list);
		host.runUntil(() -> list.getAdapter().getCount() > 0, 5000);
		// The list must hold exactly as many rows as the server's first page of up to 20
		// positions, fetched here with the same page and count.
		int served = call("getPositionList", "page", "1", "count", "20").getJSONArray("position_list").length();
		assertEquals(served, list.getAdapter().getCount());
		// ListView only has children for rows already laid out, so the host runs a little longer
		// before child 0 is read.
		host.run(300);
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.position_collection_list_item_type)).getText().length() > 0);

		positions.findViewById(R.id.go_back).performClick();
		// Going back must reveal the very same video instance, not a new one.
		host.runUntil(() -> host.top() == video, 5000);
	}

	@Test
	public void trailerScreenFollowsAndGoesBack() {
		ShowPhototActivity trailer = host.launch(ShowPhototActivity.class, new Intent());
		Button follow = (Button) trailer.findViewById(R.id.add_attention);
		// The label starts in its unfollowed form, and one click switches it in place without
		// leaving the screen.
		assertEquals("+关注", follow.getText().toString());
		follow.performClick();
		assertEquals("-关注", follow.getText().toString());
		trailer.findViewById(R.id.go_back).performClick();
		// isFinishing being true shows that go_back called finish on the trailer screen.
		assertTrue(trailer.isFinishing());
	}
}

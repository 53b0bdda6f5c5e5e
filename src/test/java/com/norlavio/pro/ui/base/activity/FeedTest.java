/*
 * Signs in past the suggestions screen and exercises the home feed: paging with pulls up and down,
 * follow toggles checked against the server's follow list, and the screens that a row or its
 * company logo opens. adapter() unwraps the MainAdapter from the HeaderViewListAdapter around it,
 * so its counts exclude the header and footer. open() must run first, because it sets the shared
 * list field and waits for the first page of 20. Holding the server's monitor delays the server's
 * answers while the test does something that must come first.
 */
package com.norlavio.pro.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.mivoide.wxapi.WeiXinLoginActivity;
import com.norlavio.pro.ui.base.adapter.MainAdapter;
import com.norlavio.pro.ui.base.bean.MainBean;
import com.norlavio.pro.ui.interest.CompanyDataActivity;
import com.norlavio.pro.ui.show.LaunchActivity;
import com.tencent.avsdk.activity.StartLiveAvActivity;
import com.tencent.avsdk.tUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home feed of live talks: its pages, follow toggles, and the screens its rows open. */
public class FeedTest extends AppTest {
	private PullToRefreshListView list;

	/**
	 * Returns null until the list view has an adapter, so a runUntil condition can poll it before
	 * the first load.
	 */
	private MainAdapter adapter() {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter() == null ? null : (MainAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private void open() {
		list = (PullToRefreshListView) signInPastSuggestions().findViewById(R.id.list_view);
		host.runUntil(() -> adapter() != null && adapter().getCount() == 20, 10000); // a page of 20
	}

	/**
	 * Returns the first row whose MainBean type matches, and fails the test if the loaded page has
	 * none; callers treat type 1 as a preview and type 2 as a live talk.
	 */
	private int rowOfType(int type) {
		for (int i = 0; i < adapter().getCount(); i++) {
			if (((MainBean) adapter().getItem(i)).getType() == type) {
				return i;
			}
		}
		throw new AssertionError("no talk of type " + type);
	}

	@Test
	public void pullingUpAppendsTheNextPageUntilTheEndAndDownReloads() throws Exception {
		open();
		synchronized (server) { // the server answers after the list's spinner has stopped
			host.pull(list, true);
			host.run(1500);
		}
		// the list view itself (with its header and footer) is told of the three rows, so a scroll reaches them
		host.runUntil(() -> adapter().getCount() == 23 && list.getRefreshableView().getCount() == 25, 10000);
		// the second page holds the three latest upcoming talks
		assertEquals("221", ((MainBean) adapter().getItem(20)).getId());
		host.runUntil(() -> host.row(list.getRefreshableView(), 22) != null
				&& host.describe().contains("[蓝海新能源人力资源岗宣讲]"), 5000); // its row shows
		// This pull asks past the last page, so the count must stay at 23.
		host.pull(list, true);
		host.runUntil(() -> "已经拉倒最底部啦！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(23, adapter().getCount());
		synchronized (server) { // the user scrolls up while the list reloads
			host.pull(list, false);
			host.run(200);
			list.getRefreshableView().scrollListBy(-400);
		}
		// Once the lock is released the reload's answer arrives, and the adapter holds only page 1
		// again.
		host.settle();
		assertEquals(20, adapter().getCount());
	}

	@Test
	public void pullingUpAfterAFailedFirstLoadKeepsHomeOpen() throws Exception {
		// The first home screen is kept so the wait below can tell the new home screen apart from
		// it.
		MainActivity first = signInPastSuggestions();
		call("onLoginOut"); // the server ends the session, so the next start loads no feed
		host.launch(WeiXinLoginActivity.class, new Intent());
		// The relaunched sign-in screen opens a second MainActivity; requiring one that is not
		// first ensures the test pulls on the home screen whose feed failed.
		MainActivity home = (MainActivity) host.runUntil(() -> host.top() instanceof MainActivity && host.top() != first, 5000);
		host.settle();
		list = (PullToRefreshListView) home.findViewById(R.id.list_view);
		host.pull(list, true);
		host.run(1500);
		assertFalse(home.isFinishing());
	}

	@Test
	public void followingATalkFromTheFeedShowsAfterAReload() throws Exception {
		open();
		int i = rowOfType(1);
		String id = ((MainBean) adapter().getItem(i)).getId();
		TextView follow = (TextView) host.row(list.getRefreshableView(), i).findViewById(R.id.listItem_btn_interest);
		follow.performClick();
		assertEquals("已关注", follow.getText().toString());
		// The button text changes on tap, before the server stores the follow, so the server's
		// list is polled.
		host.runUntil(() -> followed(id), 10000);
		host.pull(list, false);
		// After the reload the row's follow flag comes from the server's data, not from the
		// earlier tap.
		host.runUntil(() -> adapter().getCount() > i && ((MainBean) adapter().getItem(i)).isFollow_state(), 10000);
		((TextView) host.row(list.getRefreshableView(), i).findViewById(R.id.listItem_btn_interest)).performClick();
		// A second tap unfollows, and the server's list must drop the talk again.
		host.runUntil(() -> !followed(id), 10000);
	}

	/**
	 * Only the first 20 followed talks are searched, so an id beyond that page reads as not
	 * followed; any request or JSON failure fails the test instead of returning false.
	 */
	private boolean followed(String id) {
		try {
			JSONArray talks = call("getLiveFollowList", "page", "1", "count", "20").getJSONArray("data");
			for (int i = 0; i < talks.length(); i++) {
				if (talks.getJSONObject(i).getString("id").equals(id)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void rowsOpenTheTalkTheCompanyAndTheLiveRoom() throws Exception {
		open();
		MainBean preview = (MainBean) adapter().getItem(rowOfType(1));
		host.row(list.getRefreshableView(), rowOfType(1)).performClick();
		// A row click opens LaunchActivity with the talk's subject shown and its start time passed
		// as the time extra.
		LaunchActivity launch = (LaunchActivity) host.runUntil(() -> host.top() instanceof LaunchActivity, 10000);
		assertEquals(preview.getSubject(), ((TextView) launch.findViewById(R.id.launch_company_title)).getText().toString());
		assertEquals(preview.getStrat_time(), launch.getIntent().getStringExtra("time"));
		launch.finish();

		MainBean live = (MainBean) adapter().getItem(rowOfType(2));
		// Tapping the logo opens the company page with the company id, not the talk.
		host.row(list.getRefreshableView(), rowOfType(2)).findViewById(R.id.company_logo).performClick();
		CompanyDataActivity company = (CompanyDataActivity) host.runUntil(() -> host.top() instanceof CompanyDataActivity, 10000);
		assertEquals(live.getCompany_id(), company.getIntent().getStringExtra("id"));
		company.finish();

		// Tapping the rest of a live row enters its room and sets the live and room ids in tUtil.
		host.row(list.getRefreshableView(), rowOfType(2)).performClick();
		host.runUntil(() -> host.find(StartLiveAvActivity.class) != null, 10000);
		assertEquals(live.getId(), tUtil.QAVLive_ID);
		assertEquals(live.getRoom_id(), tUtil.QAVROOM_ID);
		host.runUntil(() -> total(live.getId()) > 0, 10000);
		assertFalse(host.find(MainActivity.class).isFinishing());
		// Entering the room raised the server's total above the watch count the feed showed.
		assertTrue(live.getWatch_count() < total(live.getId()));
	}

	/**
	 * Turns any failure into an AssertionError, which is unchecked, so callers need not handle
	 * checked exceptions.
	 */
	private int total(String liveId) {
		try {
			return call("liveTotal", "live_id", liveId).getInt("total");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}

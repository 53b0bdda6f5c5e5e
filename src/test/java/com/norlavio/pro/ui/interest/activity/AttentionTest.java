/*
 * Follows companies and talks through the server, then checks the Attention screen's two lists,
 * companies and talks, against the server's follow lists. followed counts page 1 of the named
 * follow method, read from the given JSON array key, so a test can confirm what an unfollow
 * stored. A tap on a row's checkbox unfollows it, and settle waits for the request and the reload.
 * The offline test switches the static SERVER_URL to an unreachable port and back, checking the
 * rows after each pull.
 */
package com.norlavio.pro.ui.interest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.interest.CompanyDataActivity;

import org.junit.Test;

/**
 * The followed companies and talks, unfollowing from their rows, a company row opening its page,
 * the two tabs, and pulling the lists with and without network.
 */
public class AttentionTest extends AppTest {
	/**
	 * Counts only page 1, up to 20 entries; the lists here hold at most two.
	 */
	private int followed(String method, String list) throws Exception {
		return call(method, "page", "1", "count", "20").getJSONArray(list).length();
	}

	@Test
	public void unfollowFromTheRowsIsStoredAndReloaded() throws Exception {
		signInPastSuggestions();
		// The ids parameter is a JSON array string, so several companies can be followed in one
		// call.
		call("addFollow", "ids", "[\"102\"]");
		call("liveFollowAdd", "live_id", "204");
		host.launch(Attention.class, new Intent());
		host.runUntil(() -> host.describe().contains("蓝海新能源股份有限公司") && host.describe().contains("蓝海新能源电池研发岗宣讲 - 蓝海新能源"), 5000);
		assertTrue(host.describe().contains("蓝海新能源电池研发岗宣讲 - 蓝海新能源"));

		// the rows clear when the server confirms, before the list reloads: wait for the reload too
		host.tap("attention_list_xuan[0].attention_list_item_checkbox");
		host.settle();
		// The talk is gone on screen and on the server, while the company follow is untouched.
		assertTrue(!host.describe().contains("电池研发岗宣讲"));
		assertEquals(0, followed("getLiveFollowList", "data"));
		assertEquals(1, followed("getCompanyFollow", "ent_list"));

		host.tap("attention_company");
		// The company tab is selected first, so row 0 is the followed company.
		host.tap("attention_list[0]");
		host.runUntil(() -> host.top() instanceof CompanyDataActivity, 5000);
		// The row passes its company id, which CompanyDataActivity keeps in the static company_id.
		assertEquals("102", CompanyDataActivity.company_id);
		host.tap("but_msg_back");
		host.runUntil(() -> host.top() instanceof Attention, 5000);

		host.tap("attention_list[0].attention_list_item_checkbox");
		host.settle();
		assertTrue(!host.describe().contains("蓝海新能源股份有限公司"));
		assertEquals(0, followed("getCompanyFollow", "ent_list"));
	}

	@Test
	public void pullingPastTheLastPageKeepsTheRowsOnBothTabsAndThroughUnfollows() throws Exception {
		signInPastSuggestions();
		call("addFollow", "ids", "[\"101\",\"102\"]");
		call("liveFollowAdd", "live_id", "204");
		call("liveFollowAdd", "live_id", "205");
		Attention a = host.launch(Attention.class, new Intent());
		host.runUntil(() -> host.describe().contains("星河智能科技有限公司") && host.describe().contains("青禾食品市场营销岗宣讲"), 5000);
		host.pull(a.findViewById(R.id.attention_list), true); // both second pages are empty
		host.pull(a.findViewById(R.id.attention_list_xuan), true);
		host.settle();
		assertTrue(host.describe().contains("蓝海新能源电池研发岗宣讲 - 蓝海新能源"));

		host.tap("attention_school_recruit"); // the talks tab shows the talks alone
		assertTrue(host.describe().contains("青禾食品市场营销岗宣讲 - 青禾食品"));
		assertTrue(!host.describe().contains("蓝海新能源股份有限公司"));
		host.tap("attention_list_xuan[0].attention_list_item_checkbox");
		host.settle();
		// After the top talk is unfollowed, the screen shows whatever the server now lists first,
		// which proves the list reloaded instead of emptying.
		assertTrue(host.describe().contains(call("getLiveFollowList", "page", "1", "count", "20").getJSONArray("data").getJSONObject(0).getString("subject")));

		host.tap("attention_company");
		assertTrue(host.describe().contains("星河智能科技有限公司") && host.describe().contains("蓝海新能源股份有限公司"));
		host.tap("attention_list[0].attention_list_item_checkbox");
		host.settle();
		// The same holds for the company tab: the server's first remaining company is still shown.
		assertTrue(host.describe().contains(call("getCompanyFollow", "page", "1", "count", "20").getJSONArray("ent_list").getJSONObject(0).getString("ent_name")));
	}

	@Test
	public void withoutNetworkPullingKeepsTheScreenAndClearsTheRows() throws Exception {
		signInPastSuggestions();
		call("addFollow", "ids", "[\"102\"]");
		call("liveFollowAdd", "live_id", "204");
		String online = Constants.SERVER_URL;
		Constants.SERVER_URL = "http://localhost:1/api/"; // the phone is offline: the first pages fail
		Attention a = host.launch(Attention.class, new Intent());
		PullToRefreshListView companies = a.findViewById(R.id.attention_list), talks = a.findViewById(R.id.attention_list_xuan);
		host.settle();
		host.pull(companies, true);
		host.pull(talks, true);
		host.run(2500); // the two refresh timers run one after the other

		Constants.SERVER_URL = online;
		host.pull(companies, false);
		host.pull(talks, false);
		// With the network back, pulls down load both lists.
		host.runUntil(() -> host.describe().contains("蓝海新能源股份有限公司") && host.describe().contains("电池研发岗宣讲"), 5000);

		Constants.SERVER_URL = "http://localhost:1/api/"; // a reload that fails leaves no stale rows
		host.pull(companies, false);
		host.pull(talks, false);
		host.run(1500);
		assertTrue(!host.describe().contains("蓝海新能源股份有限公司") && !host.describe().contains("电池研发岗宣讲"));
	}
}

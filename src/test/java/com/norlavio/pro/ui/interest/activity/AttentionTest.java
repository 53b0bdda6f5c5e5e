package com.norlavio.pro.ui.interest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norlavio.AppTest;
import com.norlavio.pro.ui.interest.CompanyDataActivity;

import org.junit.Test;

/** The followed companies and talks, unfollowing from their rows, a company row opening its page. */
public class AttentionTest extends AppTest {
	private int followed(String method, String list) throws Exception {
		return call(method, "page", "1", "count", "20").getJSONArray(list).length();
	}

	@Test
	public void unfollowFromTheRowsIsStoredAndReloaded() throws Exception {
		signInPastSuggestions();
		call("addFollow", "ids", "[\"102\"]");
		call("liveFollowAdd", "live_id", "204");
		host.launch(Attention.class, new Intent());
		host.runUntil(() -> host.describe().contains("蓝海新能源股份有限公司"), 5000);
		assertTrue(host.describe().contains("蓝海新能源电池研发岗宣讲 - 蓝海新能源"));

		// the rows clear when the server confirms, before the list reloads: wait for the reload too
		host.tap("attention_list_xuan[0].attention_list_item_checkbox");
		host.settle();
		assertTrue(!host.describe().contains("电池研发岗宣讲"));
		assertEquals(0, followed("getLiveFollowList", "data"));
		assertEquals(1, followed("getCompanyFollow", "ent_list"));

		host.tap("attention_company");
		host.tap("attention_list[0]");
		host.runUntil(() -> host.top() instanceof CompanyDataActivity, 5000);
		assertEquals("102", CompanyDataActivity.company_id);
		host.tap("but_msg_back");
		host.runUntil(() -> host.top() instanceof Attention, 5000);

		host.tap("attention_list[0].attention_list_item_checkbox");
		host.settle();
		assertTrue(!host.describe().contains("蓝海新能源股份有限公司"));
		assertEquals(0, followed("getCompanyFollow", "ent_list"));
	}
}

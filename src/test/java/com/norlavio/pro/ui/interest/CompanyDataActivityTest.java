package com.norlavio.pro.ui.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.position.SchoolPositionActivity;
import com.norlavio.pro.ui.preach.PreachActivity;

import org.junit.Test;

/** The company page, its follow toggle, its talks (also pulled without network) and its positions. */
public class CompanyDataActivityTest extends AppTest {
	private String companies() throws Exception {
		return call("getCompanyFollow", "page", "1", "count", "20").getJSONArray("ent_list").toString();
	}

	@Test
	public void companyPageFollowsAndOpensItsTalksAndPositions() throws Exception {
		signInPastSuggestions();
		call("addFollow", "ids", "[\"102\"]");
		CompanyDataActivity a = host.launch(CompanyDataActivity.class, new Intent().putExtra("id", "102"));
		TextView total = a.findViewById(R.id.company_data_position_total);
		// the company and the position total come from two requests that may answer in either order
		host.runUntil(() -> total.getText().toString().equals("5")
				&& host.describe().contains("[蓝海新能源股份有限公司] [已关注] [     蓝海新能源从事储能电池"), 5000);

		// each tap sends its request at once, so the test waits for each to land before the next
		host.tap("company_data_interest"); // the page starts as followed, so the first tap unfollows
		host.runUntil(() -> { try { return companies().equals("[]"); } catch (Exception e) { return false; } }, 5000);
		host.tap("company_data_interest");
		host.runUntil(() -> { try { return companies().contains("\"102\""); } catch (Exception e) { return false; } }, 5000);
		host.tap("company_data_interest");
		host.runUntil(() -> { try { return companies().equals("[]"); } catch (Exception e) { return false; } }, 5000);
		assertTrue(host.describe().contains("[ +关注 ]"));

		host.tap("btn_goto_preach");
		host.runUntil(() -> host.top() instanceof PreachActivity && host.describe().contains("蓝海新能源管培生计划直播"), 5000);
		host.tap("preach_list[1].listItem_btn_interest");
		host.runUntil(() -> { try { return call("getLiveFollowList", "page", "1", "count", "20").getJSONArray("data")
				.getJSONObject(0).getString("id").equals("204"); } catch (Exception e) { return false; } }, 5000);
		host.tap("but_msg_back");
		host.runUntil(() -> host.top() == a, 5000);

		host.tap("btn_goto_campus_recruitment");
		host.runUntil(() -> host.top() instanceof SchoolPositionActivity && host.describe().contains("工艺工程师"), 5000);
		assertTrue(host.describe().contains("[电池研发工程师] [苏州]"));
		assertTrue(!host.describe().contains("Java开发工程师"));
	}

	@Test
	public void theTalksSurviveAPullUpWhileOfflineAndLoadOnAPullDown() throws Exception {
		signInPastSuggestions();
		host.launch(CompanyDataActivity.class, new Intent().putExtra("id", "101"));
		host.settle();
		String online = Constants.SERVER_URL;
		Constants.SERVER_URL = "http://localhost:1/api/"; // the phone is offline: the first page fails
		host.tap("btn_goto_preach");
		PreachActivity preach = (PreachActivity) host.runUntil(() -> host.top() instanceof PreachActivity, 5000);
		PullToRefreshListView list = preach.findViewById(R.id.preach_list);
		host.pull(list, true);
		host.run(1500);

		Constants.SERVER_URL = online;
		host.pull(list, false);
		host.runUntil(() -> host.describe().contains("星河智能2027校园招聘直播宣讲"), 5000);
	}
}

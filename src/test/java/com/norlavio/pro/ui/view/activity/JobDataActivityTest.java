/*
 * Opens the details of position 304 for a signed-in user past the follow suggestions and checks
 * that each expected field appears in the screen's description. Delivering without a resume must
 * only raise a toast and store nothing on the server. The title button then adds the position to
 * the favourites, which changes its label and puts 304 first in the server's favourites list.
 */
package com.norlavio.pro.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A position's details; delivering without a resume asks for one; adding the position to the favourites. */
public class JobDataActivityTest extends AppTest {
	@Test
	public void showsTheDetailsAsksForAResumeAndFavourites() throws Exception {
		signInPastSuggestions();
		JobDataActivity a = host.launch(JobDataActivity.class, new Intent().putExtra("id", "304"));
		// The company section's text is taken as the sign that the details have been drawn, before
		// the whole description is read once.
		host.runUntil(() -> host.describe().contains("企业介绍"), 5000);
		String shown = host.describe();
		for (String s : new String[] { "[电池研发工程师]", "[11000 - 16000元]", "[月薪]", "[蓝海新能源股份有限公司]", "[工作地区:苏州]",
				"[本科及以上]", "[应届毕业生]", "[5人]", "[18-30岁]", "汇报对象:部门经理", "性别要求:不限", "企业介绍\n\n蓝海新能源从事" }) {
			// Each expected piece must appear verbatim, and the assertion message names the one
			// that is missing.
			assertTrue(s, shown.contains(s));
		}

		host.tap("job_data_send_resume");
		host.runUntil(() -> "请先创建简历！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// The refused delivery must not reach the server, so the deliver list stays empty.
		assertEquals(0, call("getDeliverList", "page", "1", "count", "20").getJSONArray("list").length());

		host.tap("but_user_title_go");
		host.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("已收藏", ((TextView) a.findViewById(R.id.but_user_title_go_text)).getText().toString());
		// The new favourite must come first in the server's list.
		assertEquals("304", call("getFavouriteList", "page", "1", "count", "20").getJSONArray("list").getJSONObject(0).getString("id"));
	}
}

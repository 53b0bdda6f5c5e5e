package com.norlavio.pro.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.interest.CompanyDataActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a position's details, delivering a resume to it, favouriting it. */
public class JobDataActivityTest extends AppTest {
	private JobDataActivity open(String id) {
		JobDataActivity a = host.launch(JobDataActivity.class, new Intent().putExtra("id", id));
		host.runUntil(() -> host.describe().contains("企业介绍"), 5000);
		return a;
	}

	private JSONArray list(String method) throws Exception {
		return call(method, "page", "1", "count", "20").getJSONArray("list");
	}

	@Test
	public void showsTheDetailsAndDeliversOnlyWithAResume() throws Exception {
		signInPastSuggestions();
		CompanyDataActivity.company_id = "101"; // the last company page opened was another company's
		open("304");
		String shown = host.describe();
		for (String s : new String[] { "[电池研发工程师]", "[11000 - 16000元]", "[月薪]", "[蓝海新能源股份有限公司]", "[工作地区:苏州]",
				"[本科及以上]", "[应届毕业生]", "[5人]", "[18-30岁]", "汇报对象:部门经理", "性别要求:不限", "企业介绍\n\n蓝海新能源从事" }) {
			assertTrue(s, shown.contains(s));
		}

		host.tap("job_data_send_resume");
		host.runUntil(() -> "请先创建简历！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(0, list("getDeliverList").length());

		String resume = call("createResume", "title", "我的简历").getString("resume_id");
		JobDataActivity a = open("304");
		host.tap("job_data_send_resume");
		host.runUntil(() -> "职位投递成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("  已投递  ", ((TextView) a.findViewById(R.id.job_data_send_resume)).getText().toString());
		JSONArray delivered = list("getDeliverList");
		assertEquals(1, delivered.length());
		assertEquals("304", delivered.getJSONObject(0).getString("position_id"));
		assertEquals(resume, delivered.getJSONObject(0).getString("resume_id"));
		assertEquals("102", delivered.getJSONObject(0).getString("company_id"));

		host.tap("but_user_title_go");
		host.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("已收藏", ((TextView) a.findViewById(R.id.but_user_title_go_text)).getText().toString());
		assertEquals("304", list("getFavouriteList").getJSONObject(0).getString("id"));
	}
}

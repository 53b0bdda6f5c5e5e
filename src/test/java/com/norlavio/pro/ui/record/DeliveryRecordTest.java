package com.norlavio.pro.ui.record;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norlavio.AppTest;

import org.junit.Test;

/** Job 5: the delivery record lists what was delivered, newest first. */
public class DeliveryRecordTest extends AppTest {
	@Test
	public void listsTheDeliveriesNewestFirst() throws Exception {
		signInPastSuggestions();
		host.launch(DeliveryRecord.class, new Intent());
		host.runUntil(() -> host.describe().contains("[暂无投递记录]"), 5000);
		host.tap("but_msg_back");

		String resume = call("createResume", "title", "我的简历").getString("resume_id");
		call("addDeliver", "position_id", "310", "resume_id", resume, "company_id", "101");
		call("addDeliver", "position_id", "301", "resume_id", resume, "company_id", "101");
		host.launch(DeliveryRecord.class, new Intent());
		host.runUntil(() -> host.describe().contains("[仓储规划专员]"), 5000);
		String shown = host.describe();
		assertTrue(shown, shown.matches(".*\\[Java开发工程师\\] \\[星河智能科技有限公司\\].*\\[已投递\\].*\\[仓储规划专员\\] \\[远航供应链管理有限公司\\].*"));
	}
}

/*
 * Checks the delivery record list in two ways. First it starts empty, then lists a position once a
 * resume is sent from that position's screen. Second, its pulls must behave after a failed load,
 * through the shared pullOfflineThenOnline helper run over 22 stored deliveries.
 */
package com.norlavio.pro.ui.record;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.view.activity.JobDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The delivery record: empty at first, then it lists a position delivered to from its screen with a resume;
 * pulls while offline or while rows are shown.
 */
public class DeliveryRecordTest extends AppTest {
	@Test
	public void aResumeDeliveredFromThePositionIsListed() throws Exception {
		signInPastSuggestions();
		host.launch(DeliveryRecord.class, new Intent());
		host.runUntil(() -> host.describe().contains("[暂无投递记录]"), 5000);
		host.tap("but_msg_back");

		// A resume is created first so there is one to send from the position screen.
		call("createResume", "title", "我的简历");
		JobDataActivity job = host.launch(JobDataActivity.class, new Intent().putExtra("id", "310"));
		host.runUntil(() -> host.describe().contains("[仓储规划专员]"), 5000);
		host.tap("job_data_send_resume");
		host.runUntil(() -> "职位投递成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// The button's label, padding spaces included, changes once the delivery succeeds.
		assertEquals("  已投递  ", ((TextView) job.findViewById(R.id.job_data_send_resume)).getText().toString());
		host.tap("but_user_title_back");

		host.launch(DeliveryRecord.class, new Intent());
		host.runUntil(() -> host.describe().contains("[仓储规划专员] [远航供应链管理有限公司]"), 5000);
	}

	@Test
	public void pullsAfterAFailedLoadOrWhileRowsAreShown() throws Exception {
		signInPastSuggestions();
		String resume = call("createResume", "title", "我的简历").getString("resume_id");
		for (int id = 301; id <= 322; id++) { // a full page of deliveries and two more
			call("addDeliver", "position_id", String.valueOf(id), "resume_id", resume);
		}
		// The supplier reopens the record whenever the helper asks for the list; 22 stored rows
		// leave 2 beyond a first page of 20.
		pullOfflineThenOnline(() -> (PullToRefreshListView) host.launch(DeliveryRecord.class, new Intent()).findViewById(R.id.delivery_list));
	}
}

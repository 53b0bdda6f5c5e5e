package com.norlavio.pro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.norlavio.AppTest;
import com.norlavio.mivoide.wxapi.WeiXinLoginActivity;
import com.norlavio.pro.config.Constants;

import org.junit.Test;

/** The splash records the screen size, then the guide on the first launch, and the WeChat sign-in after it. */
public class LaunchTest extends AppTest {
	private void launch() {
		host.launch(Welcome.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void firstLaunchShowsTheGuideWhichEndsAtSignIn() {
		Constants.W_X = Constants.W_Y = 0; // an earlier test's screens may have set them
		launch();
		host.runUntil(() -> host.top() instanceof GuideActivity, 5000);
		assertTrue(Constants.W_X > 0 && Constants.W_Y > 0);
		host.tap("vp_guide");
		host.tap("vp_guide");
		host.tap("vp_guide");
		host.runUntil(() -> host.top() instanceof WeiXinLoginActivity, 2000);
	}

	@Test
	public void laterLaunchGoesStraightToSignIn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("guide_data", Context.MODE_PRIVATE)
				.edit().putString("isFirst", "true").commit();
		launch();
		host.runUntil(() -> host.top() != null && !(host.top() instanceof Welcome), 5000);
		assertEquals(WeiXinLoginActivity.class, host.top().getClass());
	}
}

package com.norlavio.pro.ui.base.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;

import org.junit.Test;

/** Issue 9: the recommended-follow screen opens, and both its buttons go to the home screen. */
public class AttentionActivityTest extends AppTest {

	@Test
	public void bothButtonsGoHome() {
		for (int button : new int[] { R.id.delete, R.id.all_attention }) {
			AttentionActivity screen = host.launch(AttentionActivity.class, new Intent());
			assertNotNull(screen.findViewById(R.id.recommend_attention));
			screen.findViewById(button).performClick();
			host.runUntil(() -> host.find(MainActivity.class) != null, 5000);
			assertTrue(screen.isFinishing());
			host.find(MainActivity.class).finish();
			host.run(300);
		}
	}
}

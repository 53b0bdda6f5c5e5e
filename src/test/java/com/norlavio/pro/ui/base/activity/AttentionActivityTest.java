package com.norlavio.pro.ui.base.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norlavio.AppTest;

import org.junit.Test;

/** The recommended-follow screen: its button closes it and opens the home screen. */
public class AttentionActivityTest extends AppTest {

	@Test
	public void theButtonGoesHome() {
		AttentionActivity screen = host.launch(AttentionActivity.class, new Intent());
		host.tap("all_attention");
		host.runUntil(() -> host.find(MainActivity.class) != null, 5000);
		assertTrue(screen.isFinishing());
	}
}

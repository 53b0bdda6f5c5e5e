package com.norlavio;

import android.content.Intent;

import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.main.Welcome;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way a launcher does, with Robolectric as the host (see README): it opens the
 * launcher screen, lets the app run past the splash, then taps the views named in -Dtaps (id names,
 * comma separated), and after each step prints the screen reached and saves target/screen-N.png;
 * -Dpush (a push message) then arrives, and the taps of -Dafter follow.
 * The backend stand-in must be running (README's start command starts it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		Constants.SERVER_URL = System.getProperty("backend.url", Constants.SERVER_URL);
		AppHost host = new AppHost();
		host.launch(Welcome.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		host.run(3000);
		report(host, 0);
		int n = tapAll(host, System.getProperty("taps", ""), 0);
		String push = System.getProperty("push", "");
		if (!push.isEmpty()) {
			// a push message arrives, as the XG service hands it to the app
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", push));
			host.run(2000);
			report(host, ++n);
			tapAll(host, System.getProperty("after", ""), n);
		}
	}

	private static int tapAll(AppHost host, String taps, int n) throws Exception {
		for (String tap : taps.split(",")) {
			if (!tap.trim().isEmpty()) {
				host.tap(tap.trim());
				host.run(3000);
				report(host, ++n);
			}
		}
		return n;
	}

	private static void report(AppHost host, int n) throws Exception {
		String png = "target/screen-" + n + ".png";
		if (host.top() == null) {
			System.out.println("SCREEN " + n + ": " + host.describe() + "  (the app has left)");
		} else {
			host.screenshot(png);
			System.out.println("SCREEN " + n + ": " + host.describe() + "  (picture: " + png + ")");
		}
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("  last toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}
}

package com.norlavio;

import android.content.Intent;

import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.main.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher does, with Robolectric as the host (see README): it opens the
 * launcher screen, lets the app run past the splash, then taps the views named in -Dtaps (id names,
 * comma separated), and after each step prints the screen reached and saves target/screen-N.png.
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
		String taps = System.getProperty("taps", "");
		int n = 0;
		for (String tap : taps.split(",")) {
			if (!tap.trim().isEmpty()) {
				tapWhenShown(host, tap.trim());
				host.run(3000);
				report(host, ++n);
			}
		}
	}

	/** A person waits for a view to show before tapping it: so does this, for up to 20 seconds. */
	private static void tapWhenShown(AppHost host, String tap) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try {
				host.tap(tap);
				return;
			} catch (AssertionError e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				host.run(200);
			}
		}
	}

	private static void report(AppHost host, int n) throws Exception {
		String png = "target/screen-" + n + ".png";
		host.screenshot(png);
		System.out.println("SCREEN " + n + ": " + host.describe() + "  (picture: " + png + ")");
	}
}

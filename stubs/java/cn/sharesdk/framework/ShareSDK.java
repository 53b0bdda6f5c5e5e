// Stand-in for ShareSDK (not served by any registry): entry point that hands out the platforms.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	/** Nothing to set up here. */
	public static void initSDK(Context ctx) {
	}

	/** The same instance for a name each time, so its account persists; null for an unknown name. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null && Wechat.NAME.equals(name)) {
			platform = new Wechat();
			platforms.put(name, platform);
		}
		return platform;
	}

	/** Records an event of a platform in the log. */
	public static void logDemoEvent(int event, Platform platform) {
		Log.d("ShareSDK", "event " + event + " on " + (platform == null ? null : platform.getName()));
	}
}

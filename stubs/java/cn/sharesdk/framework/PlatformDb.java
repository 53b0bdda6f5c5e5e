// Stand-in for ShareSDK (not served by any registry): the signed-in account of a Platform.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private final HashMap<String, String> values = new HashMap<String, String>();

	public synchronized String get(String key) {
		return values.get(key);
	}

	public synchronized void put(String key, String value) {
		values.put(key, value);
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getToken() {
		return get("token");
	}

	/** Signed in while a token is held. */
	public boolean isValid() {
		String token = getToken();
		return token != null && token.length() > 0;
	}

	public synchronized void removeAccount() {
		values.clear();
	}
}

// Stand-in for ShareSDK (not served by any registry): a sign-in platform with its account and listener.
package cn.sharesdk.framework;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private volatile PlatformActionListener listener;

	public abstract String getName();

	/** Signs in if needed and reports the user's data to the listener (account null = the signed-in user). */
	public abstract void showUser(String account);

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	protected PlatformActionListener getPlatformActionListener() {
		return listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.removeAccount();
	}
}

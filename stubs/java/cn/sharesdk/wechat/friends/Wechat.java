// Stand-in for ShareSDK's WeChat platform (not served by any registry): signs in a local test account, no network.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;
import java.util.UUID;

/**
 * showUser answers from a background thread with the account set by the system properties
 * wechat.openid (default "test-openid"), wechat.nickname (default "测试同学") and wechat.icon
 * (default ""). wechat.result = "error" or "cancel" makes it report that outcome instead.
 */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void showUser(String account) {
		new Thread(new Runnable() {
			public void run() {
				String result = System.getProperty("wechat.result", "");
				if ("error".equals(result)) {
					PlatformActionListener l = getPlatformActionListener();
					if (l != null) {
						l.onError(Wechat.this, ACTION_USER_INFOR, new Throwable("微信授权失败"));
					}
					return;
				}
				if ("cancel".equals(result)) {
					PlatformActionListener l = getPlatformActionListener();
					if (l != null) {
						l.onCancel(Wechat.this, ACTION_USER_INFOR);
					}
					return;
				}
				String openid = System.getProperty("wechat.openid", "test-openid");
				String nickname = System.getProperty("wechat.nickname", "测试同学");
				String icon = System.getProperty("wechat.icon", "");
				PlatformDb db = getDb();
				db.put("openid", openid);
				db.put("userID", openid);
				db.put("nickname", nickname);
				db.put("icon", icon);
				db.put("token", UUID.randomUUID().toString().replace("-", ""));
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("openid", openid);
				res.put("nickname", nickname);
				res.put("icon", icon);
				PlatformActionListener l = getPlatformActionListener();
				if (l != null) {
					l.onComplete(Wechat.this, ACTION_USER_INFOR, res);
				}
			}
		}).start();
	}
}

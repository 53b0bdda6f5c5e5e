package com.norlavio.mivoide.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.norlavio.AppTest;
import com.norlavio.pro.ui.tools.setting.UserSetting;

import org.junit.Test;

/** Job 3: WeChat sign-in. */
public class SignInTest extends AppTest {
	@Test
	public void signInStoresTheTokenAndOpensHome() throws Exception {
		assertNotNull(signIn());
		UserSetting user = new UserSetting();
		assertFalse(user.token.isEmpty());
		assertEquals(user.userId, call("getUserInfo", "user_id", user.userId).getString("id"));
	}
}

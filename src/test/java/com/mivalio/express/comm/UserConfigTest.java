/*
 * Steps the UserConfig singleton through its login states and checks how BaseUtils.findToken
 * filters cookies. The state test first clears both the login flag and the stored parameters,
 * because the shared instance keeps its state between calls. createLogin alone gives LOGINING, a
 * cookie plus a session gives LOGIN, and unlogin falls back only to LOGINING until
 * clearLoginParams is called.
 */
package com.mivalio.express.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivalio.express.TestBase;
import com.mivalio.express.model.LoginInfo;

import org.junit.Test;

public class UserConfigTest extends TestBase {

	@Test
	public void loginStatusFollowsTheLoginSteps() {
		UserConfig config = UserConfig.getInstance();
		config.unlogin();
		config.clearLoginParams();
		assertEquals(UserConfig.LoginStatus.UNLOGIN, config.loginStatus());
		config.createLogin("13800000001", "123456");
		assertEquals(UserConfig.LoginStatus.LOGINING, config.loginStatus());
		config.setCooker("userToken=t;uid=1");
		config.setSession(new LoginInfo());
		assertEquals(UserConfig.LoginStatus.LOGIN, config.loginStatus());
		config.unlogin();
		assertEquals(UserConfig.LoginStatus.LOGINING, config.loginStatus());
		config.clearLoginParams();
		assertEquals(UserConfig.LoginStatus.UNLOGIN, config.loginStatus());
	}

	@Test
	public void findTokenKeepsOnlyTheSessionCookies() {
		// Only the userToken, userType and uid pairs survive, joined by semicolons without spaces;
		// an empty input gives null.
		assertEquals("userToken=abc;uid=7", BaseUtils.findToken("userToken=abc; Path=/; uid=7"));
		assertEquals("userToken=abc;userType=2;uid=7",
				BaseUtils.findToken("HttpOnlyuserToken=abc;userType=2;lang=zh;uid=7"));
		assertNull(BaseUtils.findToken(""));
	}
}

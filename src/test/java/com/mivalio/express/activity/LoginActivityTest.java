/*
 * Exercises login and the request class shared by the app's network calls. A successful login must
 * store the token, user names and avatar URL in shared preferences, and mark the session as logged
 * in within UserConfig, including a cookie string that carries the token. Refused inputs must
 * leave no token behind. Two tests use ManagerRequest directly with Volley: a reply with code 7
 * sends the app to the login screen, and an empty body must reach the error listener, not the
 * success one.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.TestBase;
import com.mivalio.express.comm.UserConfig;
import com.mivalio.express.net.ManagerRequest;
import com.mivalio.express.net.URLS;
import com.mivalio.express.net.response.BaseResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

public class LoginActivityTest extends TestBase {

	/**
	 * Every attempt goes through the real button click, so the screen's own checks run each time.
	 */
	private static void type(LoginActivity a, String phone, String pwd) {
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_password)).setText(pwd);
		a.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginKeepsTheSessionAndOpensTheMainScreen() {
		LoginActivity a = start(LoginActivity.class);
		type(a, "13800000001", "123456");
		waitFor(a::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		SharedPreferences p = BaseApplication.getApp().getShared();
		// Only the length is checked because the token is issued by the server; more than ten
		// characters rules out an empty value.
		assertTrue(p.getString("token", "").length() > 10);
		assertEquals("13800000001", p.getString("username", null));
		assertEquals("kd13800000001", p.getString("username_hx", null));
		// The avatar path is stored as an absolute URL under the server's base URL.
		assertEquals(server.baseUrl() + "/pics/u1.png", p.getString("headimgurl", null));
		UserConfig uc = UserConfig.getInstance();
		assertEquals(UserConfig.LoginStatus.LOGIN, uc.loginStatus());
		assertEquals("1", uc.getSession().getUserId());
		assertTrue(uc.getCooker().contains("userToken=" + p.getString("token", "")));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		LoginActivity a = start(LoginActivity.class);
		// A one-space password is refused like an empty one, so the fields are trimmed before the
		// check.
		type(a, "13800000001", " ");
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		type(a, "", "123456");
		// Both refusals show the same text, so the toast count is what proves the second one
		// happened.
		assertEquals(2, ShadowToast.shownToastCount());

		type(a, "13800000001", "654321");
		// A wrong password needs the server's answer, so the test waits for the third toast.
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(a));
		assertNull(BaseApplication.getApp().getShared().getString("token", null));
	}

	@Test
	public void aReplyWithCode7LeadsBackToLogin() {
		BaseResponse[] got = new BaseResponse[1];
		// No screen is involved here, so the jump to login must come from ManagerRequest itself,
		// started from the application context.
		Volley.newRequestQueue(BaseApplication.getApp()).add(new ManagerRequest<BaseResponse>(Request.Method.POST,
				URLS.USERDETAIL + "&token=expired", BaseResponse.class, null, r -> got[0] = r, null));
		waitFor(() -> got[0] != null);
		assertEquals("7", got[0].getResCode());
		Intent i = shadowOf(BaseApplication.getApp()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void anEmptyReplyIsAnErrorNotASuccess() throws Exception {
		// Port 0 lets the system choose a free port; the handler replies 200 with length -1, which
		// means no body.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
		empty.start();
		try {
			VolleyError[] got = new VolleyError[1];
			// The success listener fails the test, so the only passing outcome is an error
			// delivered to the second listener.
			Volley.newRequestQueue(BaseApplication.getApp()).add(new ManagerRequest<BaseResponse>(Request.Method.POST,
					"http://127.0.0.1:" + empty.getAddress().getPort() + "/", BaseResponse.class, null,
					r -> fail("delivered as a success"), e -> got[0] = e));
			waitFor(() -> got[0] != null);
		} finally {
			// Stopped in finally so that a failed wait does not leave the server running.
			empty.stop(0);
		}
	}
}

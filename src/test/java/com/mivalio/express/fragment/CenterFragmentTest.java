/*
 * Opens the "me" tab of MainActivity after logging in and checks the profile figures it shows, the
 * screen each row opens, the reload after a profile edit, and logout. me logs in, starts the
 * activity, taps the tab and waits for the nickname, so every later read sees loaded data. open
 * clicks a row, takes the started intent and checks its target class. The intents from open are
 * never launched, so MainActivity stays in front for the next row's click.
 */
package com.mivalio.express.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.TestBase;
import com.mivalio.express.activity.EditPersonMsgActivity;
import com.mivalio.express.activity.FeedbackActivity;
import com.mivalio.express.activity.FilloutFormActivity;
import com.mivalio.express.activity.LoginActivity;
import com.mivalio.express.activity.MainActivity;
import com.mivalio.express.activity.MyAttentionActivity;
import com.mivalio.express.activity.MyDynamicActivity;
import com.mivalio.express.activity.MyFansActivity;
import com.mivalio.express.activity.MyWalletActivity;
import com.mivalio.express.comm.UserConfig;

import org.junit.Test;

public class CenterFragmentTest extends TestBase {

	private MainActivity me() throws Exception {
		login("13800000001", "123456");
		MainActivity a = start(MainActivity.class);
		a.findViewById(R.id.ll_tab_me).performClick();
		waitFor(() -> "张三".equals(text(a, R.id.tv_nickname)));
		return a;
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent open(MainActivity a, int row, Class<?> cls) {
		a.findViewById(row).performClick();
		Intent i = nextStarted(a);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void showsTheUserOpensItsScreensAndReloadsAfterAnEdit() throws Exception {
		MainActivity a = me();
		assertEquals("LV3", text(a, R.id.tv_level));
		assertEquals("顺丰速运 顺丰天河体育中心网点", text(a, R.id.tv_company));
		assertEquals("获赞 2  积分 120", text(a, R.id.tv_zan_count));
		assertEquals("2", text(a, R.id.tv_dongtai_count));
		assertEquals("2", text(a, R.id.tv_fans_count));
		assertEquals("1", text(a, R.id.tv_attention_count));

		open(a, R.id.ll_my_dynamic, MyDynamicActivity.class);
		open(a, R.id.ll_my_fans, MyFansActivity.class);
		open(a, R.id.ll_my_attention, MyAttentionActivity.class);
		open(a, R.id.ll_my_wallet, MyWalletActivity.class);
		open(a, R.id.ll_feedback, FeedbackActivity.class);
		// The form screen receives, as KEY_BOOTH_NAME, the outlet part of the company line without
		// the company name in front.
		assertEquals("顺丰天河体育中心网点", open(a, R.id.ll_fillout_form, FilloutFormActivity.class).getStringExtra("KEY_BOOTH_NAME"));
		Intent edit = open(a, R.id.ll_edit, EditPersonMsgActivity.class);
		// The head image URL is built on the test server's base URL, so the edit screen receives
		// an absolute address.
		assertEquals(server.baseUrl() + "/pics/u1.png", edit.getStringExtra("headImgUrl"));
		assertEquals("广东广州", edit.getStringExtra("hometwon"));

		// saving the profile sends "CenterFragment.refresh" and the tab shows the new name
		EditPersonMsgActivity e = start(EditPersonMsgActivity.class, edit);
		// The edit screen starts filled from the profile, with its age field already set.
		assertEquals("1990", ((EditText) e.findViewById(R.id.et_age)).getText().toString());
		((EditText) e.findViewById(R.id.et_username)).setText("张小三");
		e.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "张小三".equals(text(a, R.id.tv_nickname)));
	}

	@Test
	public void logoutDropsTheTokenAndOpensLogin() throws Exception {
		MainActivity a = me();
		a.findViewById(R.id.btn_logout).performClick();
		// Logout removes the stored token and brings UserConfig all the way to UNLOGIN, a state
		// that UserConfigTest reaches only after clearLoginParams.
		assertNull(BaseApplication.getApp().getShared().getString("token", null));
		assertEquals(UserConfig.LoginStatus.UNLOGIN, UserConfig.getInstance().loginStatus());
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// MainActivity finishes, so the login screen is the only one left started.
		assertTrue(a.isFinishing());
	}
}

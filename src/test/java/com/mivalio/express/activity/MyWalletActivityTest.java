/*
 * Exercises the wallet flow from the balance display through the account-entry screen, the
 * withdrawal form and the success screen, then checks the reloaded balance. The first test carries
 * one user across screens by taking each started intent with nextStarted and launching the next
 * activity from it, so extras such as money, name and zhanghao are checked as they pass along. The
 * second test starts the withdrawal form with a larger claimed balance, to show that the server as
 * well as the form refuses an amount above the real balance. The third seeds ten withdrawals so
 * that the detail list needs a second page.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.express.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MyWalletActivityTest extends MeBase {

	@Test
	public void withdrawalAsksForTheAlipayAccountThenLowersTheBalance() throws Exception {
		login("13800000001", "123456");
		ActivityController<MyWalletActivity> c = Robolectric.buildActivity(MyWalletActivity.class).setup();
		MyWalletActivity wallet = c.get();
		TextView balance = (TextView) wallet.findViewById(R.id.tv_balance);
		waitFor(() -> "256.50".equals(balance.getText().toString()));
		assertTrue(texts(wallet.findViewById(R.id.lv_detail)).contains("收款  +56.50"));

		// no account saved yet: the button asks for one
		wallet.findViewById(R.id.btn_tixian).performClick();
		// With no account stored yet, the withdraw button opens the account screen instead of the
		// withdrawal form.
		Intent next = nextStarted(wallet);
		assertEquals(ZhifubaoShouquanActivity.class.getName(), next.getComponent().getClassName());
		ZhifubaoShouquanActivity auth = start(ZhifubaoShouquanActivity.class, next);
		((EditText) auth.findViewById(R.id.name)).setText("张三");
		((EditText) auth.findViewById(R.id.zhanghu)).setText("13800000001");
		auth.findViewById(R.id.shouquan).performClick();

		// After the account is saved, the same button reaches the withdrawal form and passes the
		// full balance together with the saved name and account.
		wallet.findViewById(R.id.btn_tixian).performClick();
		next = nextStarted(wallet);
		assertEquals(WithdrawalActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("256.50", next.getStringExtra("money"));
		assertEquals("张三", next.getStringExtra("name"));
		assertEquals("13800000001", next.getStringExtra("zhanghao"));

		WithdrawalActivity w = start(WithdrawalActivity.class, next);
		EditText amount = (EditText) w.findViewById(R.id.et_code);
		amount.setText("300");
		w.findViewById(R.id.btn_recharge).performClick();
		// 300 exceeds the passed balance of 256.50, so the form refuses it; the toast is read
		// right after the click, with no wait.
		assertEquals("提现金额超过余额", ShadowToast.getTextOfLatestToast());
		amount.setText("100");
		w.findViewById(R.id.btn_recharge).performClick();
		waitFor(w::isFinishing);
		Intent done = nextStarted(w);
		assertEquals(TiXianSuccessActivity.class.getName(), done.getComponent().getClassName());
		TiXianSuccessActivity ok = start(TiXianSuccessActivity.class, done);
		assertEquals("100", ((TextView) ok.findViewById(R.id.tv_money)).getText().toString());

		// back on the wallet: needRefresh reloads the balance and the details
		c.pause().resume();
		waitFor(() -> "156.50".equals(balance.getText().toString()));
		assertTrue(texts(wallet.findViewById(R.id.lv_detail)).contains("提现到支付宝 13800000001  -100.00"));
	}

	@Test
	public void theServerRefusesMoreThanTheBalance() throws Exception {
		String token = login("13800000001", "123456");
		// The money extra of 999 is above the server's balance of 256.50, so the form's own check
		// passes for 300 and the request reaches the server.
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WithdrawalActivity.class)
				.putExtra("money", "999").putExtra("name", "张三").putExtra("zhanghao", "13800000001");
		WithdrawalActivity w = start(WithdrawalActivity.class, i);
		((EditText) w.findViewById(R.id.et_code)).setText("300");
		w.findViewById(R.id.btn_recharge).performClick();
		waitFor(() -> "提现失败".equals(ShadowToast.getTextOfLatestToast()));
		// No success screen is started, and the balance read directly from the API is unchanged.
		assertNull(nextStarted(w));
		assertEquals("256.50", api("alipay/moneylist", "token", token).getAsJsonObject("data").get("balance").getAsString());
	}

	@Test
	public void detailsLoadTheNextPageAtTheEnd() throws Exception {
		String token = login("13800000001", "123456");
		// Ten withdrawals of 1 each lower the balance from 256.50 to 246.50 and add ten detail
		// rows.
		for (int i = 1; i <= 10; i++) {
			api("alipay/tixian", "token", token, "alipayemail", "zs@example.com", "output", "1");
		}
		MyWalletActivity wallet = start(MyWalletActivity.class);
		ListView list = (ListView) wallet.findViewById(R.id.lv_detail);
		waitFor(() -> "246.50".equals(((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString()));
		// The adapter holds one entry beyond the data rows, so the count minus 1 gives the first
		// page of 10 items.
		assertEquals(10, list.getAdapter().getCount() - 1);
		// Laying the list out this tall makes every row visible, so when the idle scroll state is
		// reported the list is at its end and the next page is requested.
		list.layout(0, 0, 480, 5000);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() - 1 == 12);
		// The second page brings the total to 12 data rows; the item at position 12 is a map whose
		// title is checked.
		assertEquals("收款  +200.00", ((Map<?, ?>) list.getItemAtPosition(12)).get("title"));
	}
}

/*
 * Walks the collect-money flow end to end against the test server. Step two's scan button opens
 * step three, whose QR image comes from the server, and a detail screen at first reports the money
 * as not received. Once the server marks the order paid, step three's periodic check starts the
 * detail screen itself, which then shows the paid state, the time and the amount, and links to the
 * wallet.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.express.R;
import com.mivalio.express.TestBase;

import org.junit.Test;

public class CollectMoneyFlowTest extends TestBase {

	@Test
	public void theQrCodeIsPaidThenTheDetailLeadsToTheWallet() throws Exception {
		login("13800000001", "123456");
		CollectMoneyTwoActivity two = start(CollectMoneyTwoActivity.class,
				new Intent().putExtra("money", "12.50"));
		two.findViewById(R.id.btn_scan).performClick();
		CollectMoneyThreeActivity three = start(CollectMoneyThreeActivity.class, nextStarted(two));
		ImageView qr = (ImageView) three.findViewById(R.id.iv_money);
		// the stand-in's QR picture is 64 px wide, the placeholder 48
		waitFor(() -> qr.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 64);
		assertEquals(View.VISIBLE, three.findViewById(R.id.status).getVisibility());
		// The QR image's tag holds its URL, and the regex keeps the part between /qr/ and .png as
		// the track number, so .../qr/T1.png gives T1.
		String trackNo = qr.getTag().toString().replaceAll(".*/qr/(.+)\\.png", "$1");

		Intent detail = new Intent().putExtra("money", "12.50").putExtra("track_no", trackNo);
		CollectMoneyDetailActivity unpaid = start(CollectMoneyDetailActivity.class, detail);
		TextView state = (TextView) unpaid.findViewById(R.id.tv_received_money);
		waitFor(() -> "未收到款".equals(state.getText().toString()));
		// Before payment step three has started nothing, so no detail screen opened on its own.
		assertNull(nextStarted(three));

		// markPaid returns true only when it found that track number.
		assertTrue(server.markPaid(trackNo));
		// the page asks every 10 s, so the next answer may take that long
		long end = System.currentTimeMillis() + 15000;
		// The 15 s bound leaves slack over one 10 s period. It loops by hand because waitFor stops
		// after 10 s.
		while ((detail = nextStarted(three)) == null && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(50);
		}
		// The intent step three started has to target the detail screen and carry the same track
		// number.
		assertEquals(CollectMoneyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(trackNo, detail.getStringExtra("track_no"));
		CollectMoneyDetailActivity paid = start(CollectMoneyDetailActivity.class, detail);
		TextView paidState = (TextView) paid.findViewById(R.id.tv_received_money);
		waitFor(() -> "已收到款".equals(paidState.getText().toString()));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.shouqian_layout).getVisibility());
		assertTrue(((TextView) paid.findViewById(R.id.tv_collect_time)).getText().length() > 0);
		assertEquals("12.50", ((TextView) paid.findViewById(R.id.tv_money)).getText().toString());

		paid.findViewById(R.id.btn_look_wallet).performClick();
		// The wallet button opens MyWalletActivity.
		assertEquals(MyWalletActivity.class.getName(), nextStarted(paid).getComponent().getClassName());
	}
}

/*
 * Walks the order list through loading more, refreshing, and opening the detail and add screens,
 * without logging in. The list carries a refresh header and a "more" footer, so every count
 * subtracts 2, and clicks on the first or last position trigger a refresh or a load-more rather
 * than opening an order.
 */
package com.mivalio.express.activity;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.mivalio.express.R;
import com.mivalio.express.TestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class OrderManageActivityTest extends TestBase {

	@Test
	public void theListLoadsMoreRefreshesAndOpensTheOrderScreens() {
		OrderManageActivity orders = start(OrderManageActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.xListView);
		assertEquals(5, list.getAdapter().getCount() - 2); // minus refresh header and "more" footer
		// The last position is the footer; clicking it loads a second page of five orders.
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		// idleMainLooper runs the main-looper tasks due within 2 seconds, so the delayed load
		// finishes before the count is read.
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertEquals(10, list.getAdapter().getCount() - 2);
		assertTrue(texts(list).contains("201511191706 ->1\n"));
		// Position 0 is the header; the refresh resets the list to the first five orders.
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertEquals(5, list.getAdapter().getCount() - 2);

		list.performItemClick(null, 1, 0);
		Intent detail = nextStarted(orders);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		OrderDetailActivity d = start(OrderDetailActivity.class, detail);
		assertTrue(texts(d.getWindow().getDecorView()).contains("订单详情"));
		// The detail screen must contain all of the first order row's text, as that row renders in
		// the list.
		assertTrue(texts(d.getWindow().getDecorView()).contains(texts(list.getAdapter().getView(1, null, list))));
		d.findViewById(R.id.iv_back).performClick();
		assertTrue(d.isFinishing());

		orders.findViewById(R.id.btn_add_order).performClick();
		OrderAddActivity add = start(OrderAddActivity.class, nextStarted(orders));
		assertTrue(texts(add.getWindow().getDecorView()).contains("添加订单"));
		add.findViewById(R.id.iv_back).performClick();
		assertTrue(add.isFinishing());
	}
}

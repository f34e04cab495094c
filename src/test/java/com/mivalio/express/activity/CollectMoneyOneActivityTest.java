/*
 * Checks step one of collecting money. Input of only spaces shows a toast and starts nothing. An
 * amount with spaces around it is trimmed, passed to step two as the money extra and shown there
 * unchanged.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivalio.express.R;
import com.mivalio.express.TestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CollectMoneyOneActivityTest extends TestBase {

	@Test
	public void emptyAmountIsRefusedAndAnAmountGoesOnToStepTwo() {
		CollectMoneyOneActivity one = start(CollectMoneyOneActivity.class);
		((EditText) one.findViewById(R.id.et_money)).setText("  ");
		one.findViewById(R.id.btn_next).performClick();
		assertEquals("请填写收款金额", ShadowToast.getTextOfLatestToast());
		// A null intent proves the refused click opened no screen.
		assertNull(nextStarted(one));

		((EditText) one.findViewById(R.id.et_money)).setText(" 12.50 ");
		one.findViewById(R.id.btn_next).performClick();
		Intent next = nextStarted(one);
		assertEquals(CollectMoneyTwoActivity.class.getName(), next.getComponent().getClassName());
		// The surrounding spaces are gone from the passed value.
		assertEquals("12.50", next.getStringExtra("money"));

		CollectMoneyTwoActivity two = start(CollectMoneyTwoActivity.class, next);
		assertEquals("12.50", ((TextView) two.findViewById(R.id.tv_money)).getText().toString());
	}
}

/*
 * Builds a recipient grid on the SMS screen from a typed number and from numbers picked on the
 * contacts screen, picks a template, and sends. add types a number and taps the add button. The
 * picker's result is fed back through receiveResult with the original request intent, as happens
 * when the picker returns. The second test covers the refusals: no recipients, malformed numbers,
 * a duplicate number and empty text.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mivalio.express.R;
import com.mivalio.express.TestBase;
import com.mivalio.express.view.SMSClickableSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SendSMSActivityTest extends TestBase {

	private static void add(SendSMSActivity a, String phone) {
		((EditText) a.findViewById(R.id.edit_text)).setText(phone);
		a.findViewById(R.id.ok_bt).performClick();
	}

	@Test
	public void typedAndPickedNumbersWithATemplateAreSent() throws Exception {
		login("13800000001", "123456");
		ActivityController<SendSMSActivity> c = Robolectric.buildActivity(SendSMSActivity.class).setup();
		SendSMSActivity sms = c.get();
		add(sms, "13900000009");

		sms.findViewById(R.id.add_btn).performClick();
		Intent pick = nextStarted(sms);
		SelectContactsToSendActivity sel = start(SelectContactsToSendActivity.class, pick);
		ListView contacts = (ListView) sel.findViewById(R.id.lv_contacts);
		waitFor(() -> texts(contacts).contains("王五  13800000003"));
		// The two clicks select the first two contacts, and their names come back in the namelist
		// extra in that order.
		contacts.performItemClick(null, 0, 0);
		contacts.performItemClick(null, 1, 1);
		sel.findViewById(R.id.tv_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
		Intent picked = shadowOf(sel).getResultIntent();
		assertEquals(Arrays.asList("李四", "王五"), picked.getStringArrayListExtra("namelist"));
		// Delivering the picker's result adds two cells after the typed number, three in all.
		shadowOf(sms).receiveResult(pick, Activity.RESULT_OK, picked);
		GridView grid = (GridView) sms.findViewById(R.id.gride);
		assertEquals(3, grid.getAdapter().getCount());
		// Idling lets the grid lay out its cells before their bottoms are measured.
		idle();
		for (int i = 0; i < 3; i++) { // the typed number's cell has no name, yet no cell is cut off
			assertTrue("cell " + i, grid.getChildAt(i).getBottom() <= grid.getHeight() - grid.getPaddingBottom());
		}
		// Tapping position 1 removes that contact, leaving the typed number, which shows only its
		// digits, and the other contact, which shows a name and a number.
		grid.performItemClick(null, 1, 1); // a tap takes 李四 off again
		idle();
		assertEquals("13900000009\n王五\n13800000003\n", texts(grid));

		// The span is built directly and clicked with a null view, to check that it opens the
		// template screen.
		new SMSClickableSpan("短信模板", sms).onClick(null);
		assertEquals(SendSMSTemplateActivity.class.getName(), nextStarted(sms).getComponent().getClassName());
		sms.findViewById(R.id.tv_sms_template).performClick();
		SendSMSTemplateActivity tpl = start(SendSMSTemplateActivity.class, nextStarted(sms));
		ListView list = (ListView) tpl.findViewById(R.id.lv_template);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(null, 1, 1);
		// Picking a template row finishes the template screen; pausing and resuming the SMS screen
		// then fills the content field with that template.
		assertTrue(tpl.isFinishing());
		c.pause().resume();
		String text = ((EditText) sms.findViewById(R.id.et_content)).getText().toString();
		assertEquals("您好，我是快递员，您的包裹今天下午送到，请保持电话畅通。", text);

		sms.findViewById(R.id.tv_send).performClick();
		waitFor(sms::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badOrRepeatedNumbersAndEmptySendsAreRefused() throws Exception {
		login("13800000001", "123456");
		SendSMSActivity sms = start(SendSMSActivity.class);
		sms.findViewById(R.id.tv_send).performClick();
		assertEquals("请添加联系人", ShadowToast.getTextOfLatestToast());
		// Three invalid inputs are tried: ten digits, eleven digits that do not start with 1, and
		// an empty string. Each gets the same toast, and the grid never receives an adapter.
		for (String bad : new String[] { "1390000000", "23900000001", "" }) {
			add(sms, bad);
			assertEquals(bad, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		}
		assertNull(((GridView) sms.findViewById(R.id.gride)).getAdapter());
		add(sms, "13900000001");
		// The second add of the same number is refused, so the grid keeps one cell.
		add(sms, "13900000001");
		assertEquals("该号码已经添加", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((GridView) sms.findViewById(R.id.gride)).getAdapter().getCount());
		// With one recipient but no content, sending is refused and the screen stays open.
		sms.findViewById(R.id.tv_send).performClick();
		assertEquals("发送短信内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(sms.isFinishing());
	}
}

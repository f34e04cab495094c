/*
 * Tests the customer list screen. After login it loads the existing customers from the test
 * server, adds one through the name and phone fields, and deletes one through a long press and a
 * DelDialog, where cancel closes without deleting and OK deletes. A second test checks that a
 * blank name or phone is refused on the screen itself and that the typed input is kept.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.express.R;
import com.mivalio.express.TestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CustomerManageActivityTest extends TestBase {

	private static void add(CustomerManageActivity a, String name, String phone) {
		((EditText) a.findViewById(R.id.et_name)).setText(name);
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		a.findViewById(R.id.tv_add).performClick();
	}

	private static Dialog longPress(ListView list, int position) {
		// Calls the long-click listener directly with a null view and the position as the id, then
		// returns the dialog it opened.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void customersAreListedAddedAndDeletedAfterConfirming() throws Exception {
		login("13800000001", "123456");
		CustomerManageActivity a = start(CustomerManageActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_customer);
		// texts gives each row's name line and phone line, so the exact string pins both the
		// content and the order.
		waitFor(() -> texts(list).equals("刘先生\n13900000002\n陈女士\n13900000001\n"));

		add(a, "周先生", "13900000003");
		// A newly added customer shows up at the top of the list.
		waitFor(() -> texts(list).startsWith("周先生\n13900000003\n刘先生"));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// A successful add clears the input fields.
		assertEquals("", ((EditText) a.findViewById(R.id.et_name)).getText().toString());

		Dialog dlg = longPress(list, 1);
		assertEquals("确定删除客户刘先生？", ((TextView) dlg.findViewById(R.id.tv_msg)).getText().toString());
		dlg.findViewById(R.id.btn_canncel).performClick();
		// Cancel closes the dialog; the list checked after the OK click shows that only the
		// confirmed row went.
		assertFalse(dlg.isShowing());
		// A fresh long press on the same row opens a new dialog, whose OK deletes.
		longPress(list, 1).findViewById(R.id.btn_ok).performClick();
		waitFor(() -> texts(list).equals("周先生\n13900000003\n陈女士\n13900000001\n"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMissingNameOrPhoneIsRefused() {
		CustomerManageActivity a = start(CustomerManageActivity.class);
		// A phone of only a space counts as missing.
		add(a, "周先生", " ");
		assertEquals("请填写客户姓名和电话", ShadowToast.getTextOfLatestToast());
		add(a, "", "13900000003");
		assertEquals("请填写客户姓名和电话", ShadowToast.getTextOfLatestToast());
		// The refused add leaves the phone field as typed.
		assertEquals("13900000003", ((EditText) a.findViewById(R.id.et_phone)).getText().toString());
	}
}

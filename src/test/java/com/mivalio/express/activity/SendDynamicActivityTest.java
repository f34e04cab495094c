/*
 * Opens both post lists, each with six rows, then sends a post from the send screen and checks
 * that the broadcast it triggers reloads both lists with the new post first. A bare broadcast on
 * the shared action is sent first and the lists are idled, so only the later broadcast can account
 * for the extra row.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mivalio.express.BaseApplication;
import com.mivalio.express.FindTestBase;
import com.mivalio.express.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SendDynamicActivityTest extends FindTestBase {

	@Test
	public void emptyTextIsRefusedAndANewPostShowsInBothListsAfterTheBroadcast() throws Exception {
		login("13800000001", "123456");
		FindDynamicActivityTwo two = start(FindDynamicActivityTwo.class);
		ListView all = (ListView) two.findViewById(R.id.pull_refresh_list);
		FindDynamicActivity single = start(FindDynamicActivity.class);
		ListView list = (ListView) single.findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(all) == 6 && rows(list) == 6);
		// a broadcast on the shared action without an "author" is ignored by all three lists
		BaseApplication.getApp().sendBroadcast(new Intent("com.mivalio.express.action.broadcast"));
		idle();

		SendDynamicActivity send = start(SendDynamicActivity.class);
		EditText et = (EditText) send.findViewById(R.id.et_content);
		// Text made only of spaces counts as empty: the screen shows a toast and stays open.
		et.setText("   ");
		send.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());

		et.setText("今天天气不错，适合送件");
		send.findViewById(R.id.btn_send).performClick();
		// The send screen finishes once the post is accepted, and the toast is read after that.
		waitFor(send::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// the broadcast reloads the lists: the new post first, mine
		waitFor(() -> rows(all) == 7 && rows(list) == 7);
		// Row 0 of the list with all posts must show both the new text and the logged-in user's
		// name.
		assertTrue(texts(row(all, 0)).contains("今天天气不错，适合送件") && texts(row(all, 0)).contains("张三"));
		assertTrue(texts(row(list, 0)).contains("今天天气不错，适合送件"));
	}
}

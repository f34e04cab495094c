/*
 * Checks the message screen's three tabs by waiting for known rows in the shared list view and
 * tapping the tab buttons. A row on the first tab opens the post detail with that post's id; then
 * every message is removed from the server state, and a refresh click at position 0 empties the
 * list down to its header and footer.
 */
package com.mivalio.express.activity;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.mivalio.express.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MyMessageActivityTest extends MeBase {

	@Test
	public void theThreeTabsShowTheirMessagesAndARowOpensThePost() throws Exception {
		login("13800000001", "123456");
		MyMessageActivity a = start(MyMessageActivity.class);
		waitFor(() -> texts(list(a)).contains("2024-05-05 08:10\n王五评论了你的动态：早上好\n"));
		assertTrue(texts(list(a)).contains("李四赞了你的动态"));
		list(a).performItemClick(null, 1, 0); // row 0 is the refresh header
		Intent post = nextStarted(a);
		assertEquals(MyDynamicDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("5", post.getStringExtra("dynamicId"));

		((JsonArray) state("messages")).remove(1); // a refresh that comes back empty empties the shown list
		((JsonArray) state("messages")).remove(0);
		// Position 0 is the refresh header, so this click starts a reload instead of opening a
		// post.
		list(a).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper(2, SECONDS);
		// A count of 2 means no message rows are left, only the header and the footer.
		waitFor(() -> list(a).getAdapter().getCount() == 2);
		list(a).onTouchModeChanged(true); // a touch after key navigation lays the rows out again
		assertEquals(2, list(a).getChildCount()); // refresh header and footer only

		a.findViewById(R.id.tv_system).performClick();
		waitFor(() -> texts(list(a)).contains("2024-05-04 08:00\n五一期间派件奖励已发放到钱包。\n"));
		a.findViewById(R.id.tv_give_me).performClick();
		waitFor(() -> texts(list(a)).contains("美女，你节操掉了->1\n"));
	}

	private static ListView list(MyMessageActivity a) {
		return (ListView) a.findViewById(R.id.xListView);
	}
}

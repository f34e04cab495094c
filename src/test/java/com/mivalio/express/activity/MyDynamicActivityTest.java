/*
 * Covers the user's own posts screen: paging by reaching the last row, deleting and sharing
 * through a row's menu dialog, and the empty view once every post is gone. Ten posts are added so
 * the first page is full, and the user's two seeded posts form page two. Rows are read through the
 * wrapped adapter, so header views do not shift positions.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivalio.express.R;
import com.mivalio.express.model.DynamicItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyDynamicActivityTest extends MeBase {

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwrapping drops the header views so positions count posts only; the result is null
		// until the list has an adapter.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	private static int count(ListView list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	/** Opens the row's menu and picks the entry at index (0 删除, 1 分享). */
	private static void menu(ListView list, int row, int index) {
		rows(list).getView(row, null, list).findViewById(R.id.iv_comment_more1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView menu = (ListView) d.findViewById(R.id.lv_menu);
		assertEquals("删除 分享 取消", menu.getAdapter().getItem(0) + " " + menu.getAdapter().getItem(1) + " " + menu.getAdapter().getItem(2));
		menu.performItemClick(null, index, index);
		assertFalse(d.isShowing());
	}

	@Test
	public void myPostsPageDeleteAndShare() throws Exception {
		String token = login("13800000001", "123456");
		for (int i = 1; i <= 10; i++) {
			api("dongtai/dtadd", "token", token, "content", "第" + i + "条");
		}
		MyDynamicActivity a = start(MyDynamicActivity.class);
		ListView list = (ListView) a.findViewById(R.id.pull_refresh_list);
		waitFor(() -> count(list) == 10);
		assertEquals("第10条", ((DynamicItem) rows(list).getItem(0)).getContent());

		// the last row shown loads the next page (my two seeded posts)
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, 480, 800);
		// No real scroll happens in the test, so the idle scroll state is sent to the listener
		// directly. That call is what asks for the next page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> count(list) == 12);
		assertEquals("新网点开张，欢迎同行来交流。", ((DynamicItem) rows(list).getItem(11)).getContent());

		// The id is taken before the delete so the server listing can be checked for its absence
		// afterwards.
		String id = ((DynamicItem) rows(list).getItem(0)).getId();
		menu(list, 0, 0);
		waitFor(() -> count(list) == 11);
		assertEquals("第9条", ((DynamicItem) rows(list).getItem(0)).getContent());
		// A limit of 20 covers every remaining post, so a missing id cannot be explained by
		// paging.
		String mine = api("dongtai/dtlist", "token", token, "type", "self", "limit", "20").toString();
		assertFalse(mine.contains("\"id\":\"" + id + "\""));
		assertTrue(mine.contains("第9条"));

		menu(list, 0, 1);
		Intent chooser = nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("第9条\nhttp://www.parcel-app.example", send.getStringExtra(Intent.EXTRA_TEXT));

		// once no post is left, a pull-down shows the no-data view instead of the old rows
		JsonArray posts = (JsonArray) state("posts");
		// state returns the server's live array, so emptying it removes every post without using
		// any route.
		while (posts.size() > 0) {
			posts.remove(0);
		}
		((PullToRefreshListView) list).autoRefresh();
		waitFor(() -> a.findViewById(R.id.ll_data_null).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}
}

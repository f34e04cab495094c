/*
 * Loads the home tab with one unread chat message saved beforehand, then checks the unread icon,
 * the ad banner with three images, the nickname lookup for the chat id, and the hot post list. The
 * finally block marks that chat as read, so the saved message cannot affect other tests that use
 * the same chat manager. The middle part binds neighbouring rows, and a HotDynamicAdapter over the
 * same item objects, to show that binding one row leaves another post's comment list intact. It
 * then likes the top post and refreshes, each time waiting for a new adapter instance.
 */
package com.mivalio.express.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.db.sqlite.SQLiteUtils;
import com.easemob.chat.EMChatManager;
import com.mivalio.express.R;
import com.mivalio.express.TestBase;
import com.mivalio.express.activity.MainActivity;
import com.mivalio.express.activity.MyDynamicDetailActivity;
import com.mivalio.express.adapter.HotDynamicAdapter;
import com.mivalio.express.model.DynamicItem;
import com.mivalio.express.view.ImageCycleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HomeFragmentTest extends TestBase {

	@Test
	public void homeShowsAdsHotPostsContactsAndTheUnreadMark() throws Exception {
		login("13800000001", "123456");
		EMChatManager.getInstance().saveMessage("kd13800000002", "在吗", true);
		try {
			MainActivity a = start(MainActivity.class);
			ListView list = a.findViewById(R.id.yListView);
			ImageCycleView ads = a.findViewById(R.id.ad_view);
			waitFor(() -> list.getAdapter() != null && ads.getChildCount() == 3);
			// getCreatedFromResId reports which drawable resource the icon was set from, here the
			// icon for having messages.
			assertEquals(R.drawable.iv_home_msg_have,
					shadowOf(((ImageView) a.findViewById(R.id.iv_msgs)).getDrawable()).getCreatedFromResId());
			waitFor(() -> "李四".equals(SQLiteUtils.getInstance().queryUserNickByHXid(a, "kd13800000002")));

			// hottest first: my own post 3, liked once, not by me
			assertEquals(5, list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			// Row 0's text runs through the name, level, time, content, the single like and the
			// two comments.
			assertTrue(texts(row).startsWith("张三\nLV3\n2024-05-03 08:45\n新网点开张，欢迎同行来交流。\n1\n2\n"));
			// binding the next row leaves this post's two comments in place, here and in the hot-post adapter
			DynamicItem hottest = (DynamicItem) list.getAdapter().getItem(0);
			list.getAdapter().getView(1, null, list);
			HotDynamicAdapter hot = new HotDynamicAdapter(a, Arrays.asList(hottest, (DynamicItem) list.getAdapter().getItem(1)), "");
			hot.getView(0, null, list);
			hot.getView(1, null, list);
			assertEquals(2, hottest.getCommentItemList().size());
			ListAdapter before = list.getAdapter();
			row.findViewById(R.id.iv_like).performClick();
			// The wait compares adapter identity because the like replaces the adapter, so the new
			// count is read from the fresh adapter.
			waitFor(() -> list.getAdapter() != before);
			assertEquals("成功点赞", ShadowToast.getTextOfLatestToast());
			// The like count rises from 1 to 2.
			assertEquals("2", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_likeNum)).getText());

			ListAdapter shown = list.getAdapter();
			a.findViewById(R.id.tv_refresh).performClick();
			waitFor(() -> list.getAdapter() != shown);
			// After the refresh, position 1 opens the post whose dynamicId is "1".
			list.performItemClick(row, 1, 1);
			Intent detail = nextStarted(a);
			assertEquals(MyDynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("1", detail.getStringExtra("dynamicId"));
		} finally {
			EMChatManager.getInstance().markAllMessagesAsRead("kd13800000002");
		}
	}
}

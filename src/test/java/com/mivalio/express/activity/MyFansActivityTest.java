/*
 * Drives the fans and follows screens through MeBase's login and API helpers to check that
 * following back a fan, opening a followed user's detail and unfollowing through the API all show
 * in both lists once each activity resumes. rows unwraps the header-wrapping adapter so positions
 * count data rows only, and people flattens those rows into one string of name plus follow flag,
 * which every wait compares against. The last part holds the lock on store() while the fans screen
 * pauses, receives the refresh broadcast and resumes, so two loads start before any answer
 * arrives, and then checks that each fan still appears exactly once.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.model.MyAttentionItem;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MyFansActivityTest extends MeBase {

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers;
	 * returning the wrapped adapter makes index 1 the second data row rather than a header.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String people(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = rows(list);
		for (int i = 0; a != null && i < a.getCount(); i++) {
			MyAttentionItem p = (MyAttentionItem) a.getItem(i);
			// A null attention value appends nothing, so a followed user reads as the bare name
			// while a fan reads as the name followed by 0 or 1.
			sb.append(p.getName()).append(p.getAttention() == null ? "" : p.getAttention()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void followingBackAFanAndUnfollowingElsewhereChangeBothLists() throws Exception {
		String token = login("13800000001", "123456");
		ActivityController<MyFansActivity> fc = Robolectric.buildActivity(MyFansActivity.class).setup();
		ListView fans = (ListView) fc.get().findViewById(R.id.xListView);
		waitFor(() -> "李四1 王五0".equals(people(fans)));

		// follow back 王五 from his row
		View row = rows(fans).getView(1, null, fans);
		// The already-followed marker is hidden before the click, which confirms that row 1 starts
		// out not followed back.
		assertEquals(View.GONE, row.findViewById(R.id.tv_has_attention).getVisibility());
		row.findViewById(R.id.tv_attention).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Advancing the main looper clock by 200 ms lets work that the activity posts with a delay
		// after the toast run before the list is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(() -> "李四1 王五1".equals(people(fans)));

		ActivityController<MyAttentionActivity> ac = Robolectric.buildActivity(MyAttentionActivity.class).setup();
		MyAttentionActivity attention = ac.get();
		ListView follows = (ListView) attention.findViewById(R.id.listView);
		waitFor(() -> "李四 王五".equals(people(follows)));
		rows(follows).getView(1, null, follows).findViewById(R.id.iv_head).performClick();
		Intent detail = nextStarted(attention);
		assertEquals(PersonalDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("userId"));
		assertEquals("13800000003", detail.getStringExtra("phone"));

		// unfollowing 李四 elsewhere shows on return to either list
		assertEquals("1", api("contact/guanzhu", "token", token, "phone", "13800000002", "guanzhu", "0").get("code").getAsString());
		// Pausing and then resuming drives the activity's resume path, after which the follows
		// list drops to a single entry.
		ac.pause().resume();
		waitFor(() -> "王五".equals(people(follows)));
		fc.pause().resume();
		// The unfollowed fan stays in the fans list, but its flag flips from 1 to 0.
		waitFor(() -> "李四0 王五1".equals(people(fans)));

		// another screen sends the refresh broadcast and the user comes back while the (slow) server has not
		// answered yet: both fetch, a touch meanwhile, then each fan shows once
		synchronized (store()) { // the stand-in answers only once this is left
			fc.pause();
			BaseApplication.getApp().sendBroadCast(fc.get(), MyFansActivity.BROADCAST_ACTION_MYFANS_REFRESH);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			fc.resume();
			fans.onTouchModeChanged(true);
		}
		waitFor(() -> "李四0 王五1".equals(people(fans)));
		// The sleep and the idle give a second, late response time to land; the final assert shows
		// that it does not append a duplicate set of rows.
		Thread.sleep(300);
		idle();
		assertEquals("李四0 王五1", people(fans));
	}
}

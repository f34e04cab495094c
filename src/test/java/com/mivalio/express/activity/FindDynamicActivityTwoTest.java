/*
 * Checks the post feed screens: the find tab's entry buttons, the two-tab feed with its all and
 * friends lists, and the single-list feed. Both tests first add five posts through the server so
 * the all list holds eleven, which needs two pages of ten. Scrolling to the end loads the next
 * page. Clicking the adapter's first view, the pull-to-refresh header, reloads from page one. Rows
 * are counted and read through FindTestBase helpers.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mivalio.express.FindTestBase;
import com.mivalio.express.R;
import com.mivalio.express.fragment.FindFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class FindDynamicActivityTwoTest extends FindTestBase {

	@Test
	public void findTabOpensAllAndFriendPostsWithPagingReloadAndPublish() throws Exception {
		String token = login("13800000001", "123456");
		for (int i = 1; i <= 5; i++) {
			call("dongtai/dtadd", "token", token, "content", "新动态" + i);
		}
		// FindFragment is hosted in a bare Activity so its buttons can be tested without the main
		// screen.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// commitNow makes the fragment's views exist before the clicks below.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commitNow();
		host.findViewById(R.id.ll_find_news).performClick();
		assertEquals(FindNewsActivity.class.getName(), nextStarted(host).getComponent().getClassName());
		host.findViewById(R.id.ll_find_dynamic).performClick();
		Intent next = nextStarted(host);
		assertEquals(FindDynamicActivityTwo.class.getName(), next.getComponent().getClassName());

		FindDynamicActivityTwo two = start(FindDynamicActivityTwo.class, next);
		ListView all = (ListView) two.findViewById(R.id.pull_refresh_list);
		// first page: the 10 newest of 11 posts, newest first
		waitFor(() -> rows(all) == 10);
		assertTrue(texts(row(all, 0)).contains("新动态5"));
		assertFalse(rowTexts(all).contains("今天派件一百多单"));
		// a reused row: a text-only post hides the picture grid of post 6 (row 5) and post 6 shows it again
		View reused = row(all, 5);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.dynamicGrid).getVisibility());
		// Position getHeaderViewsCount() is the newest post, which is text-only. Binding it into a
		// view that showed a grid must hide the grid, and rebinding the post five further down
		// must show it again, so the adapter sets the visibility both ways.
		all.getAdapter().getView(all.getHeaderViewsCount(), reused, all);
		assertEquals(View.GONE, reused.findViewById(R.id.dynamicGrid).getVisibility());
		all.getAdapter().getView(all.getHeaderViewsCount() + 5, reused, all);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.dynamicGrid).getVisibility());
		// pull up: the oldest post comes as page two
		scrollToEnd(all);
		waitFor(() -> rows(all) == 11);
		assertTrue(texts(row(all, 10)).contains("今天派件一百多单"));
		// pull down: back to the first page only
		all.getAdapter().getView(0, null, all).performClick();
		waitFor(() -> rows(all) == 10);

		// friends tab: only posts of the people I follow (李四)
		two.findViewById(R.id.tv_friend).performClick();
		// The tab switch is a fragment transaction, so idle lets it run before the fragments are
		// inspected.
		idle();
		List<Fragment> tabs = two.getFragmentManager().getFragments();
		// The all tab is hidden rather than removed, so two fragments exist and switching back
		// shows the same instance.
		assertEquals(2, tabs.size());
		assertTrue(tabs.get(0).isHidden());
		ListView friends = (ListView) tabs.get(1).getView().findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(friends) == 2);
		String shown = rowTexts(friends);
		assertTrue(shown.contains("分享一个打包小技巧") && shown.contains("李四"));
		assertFalse(shown.contains("收工") || shown.contains("新动态"));
		two.findViewById(R.id.tv_all).performClick();
		idle();
		assertTrue(tabs.get(1).isHidden() && !tabs.get(0).isHidden());

		two.findViewById(R.id.iv_release).performClick();
		assertEquals(SendDynamicActivity.class.getName(), nextStarted(two).getComponent().getClassName());
	}

	@Test
	public void theSingleListKeepsItsPlaceOnAPullUpAndWaitsForASlowAnswer() throws Exception {
		String token = login("13800000001", "123456");
		for (int i = 1; i <= 5; i++) {
			call("dongtai/dtadd", "token", token, "content", "新动态" + i);
		}
		FindDynamicActivity single = start(FindDynamicActivity.class);
		ListView list = (ListView) single.findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(list) == 10);
		scrollToEnd(list);
		waitFor(() -> rows(list) == 11);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// After page two is appended, the list laid out at 480 by 800 must not jump back to the
		// top.
		assertTrue(list.getFirstVisiblePosition() > 0); // not back at the top

		// pull down while the stand-in takes more than two seconds to answer: the page still shows
		synchronized (store()) {
			long asked = System.currentTimeMillis();
			list.getAdapter().getView(0, null, list).performClick();
			idle();
			Thread.sleep(asked + 2250 - System.currentTimeMillis());
		}
		waitFor(() -> rows(list) == 10);
	}
}

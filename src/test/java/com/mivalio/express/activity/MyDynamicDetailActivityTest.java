/*
 * Tests liking a post from a feed row, then the post detail screen with its likes, comments,
 * share, picture grid and picture pager. The detail screen is opened directly with a dynamicId
 * extra, and loaded content is detected by polling the views. Post 3 starts with one like, two
 * comments and three pictures. Post 4 has no comments, which lets the test check that the first
 * comment makes the list appear.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.express.FindTestBase;
import com.mivalio.express.R;
import com.mivalio.express.model.DynamicItem;
import com.mivalio.express.net.URLS;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyDynamicDetailActivityTest extends FindTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aLikeFromTheListRowCountsAndTheRowOpensTheDetail() throws Exception {
		login("13800000001", "123456");
		FindDynamicActivity a = start(FindDynamicActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.pull_refresh_list);
		// Six rows, one for each seeded post.
		waitFor(() -> rows(lv) == 6);
		// row 2 is post 4 of 李四, liked by nobody; the avatar is his full-size photo
		DynamicItem item = (DynamicItem) lv.getAdapter().getItem(lv.getHeaderViewsCount() + 2);
		assertEquals(URLS.HEAD + "/pics/u2.png", item.getHifiUrl());
		assertEquals("0", text(row(lv, 2), R.id.tv_likeNum));
		// a reused row: the text-only post 4 hides the picture grid that post 6 (row 0) showed
		View reused = row(lv, 0);
		// Binding post 4 into the view that showed post 6's grid checks that a reused row hides
		// the grid again.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 2, reused, lv);
		assertEquals(View.GONE, reused.findViewById(R.id.dynamicGrid).getVisibility());
		row(lv, 2).findViewById(R.id.iv_like).performClick();
		// Both conditions must hold, so the wait passes only once the reloaded list shows the new
		// count.
		waitFor(() -> rows(lv) == 6 && "1".equals(text(row(lv, 2), R.id.tv_likeNum)));
		assertEquals("成功点赞", ShadowToast.getTextOfLatestToast());

		row(lv, 2).performClick();
		Intent next = nextStarted(a);
		assertEquals(MyDynamicDetailActivity.class.getName(), next.getComponent().getClassName());
		// The post id is passed as a string extra, here the id of post 4.
		assertEquals("4", next.getStringExtra("dynamicId"));
	}

	@Test
	public void detailLikesOnceCommentsSharesAndShowsThePictures() throws Exception {
		login("13800000001", "123456");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyDynamicDetailActivity.class).putExtra("dynamicId", "3");
		MyDynamicDetailActivity d = start(MyDynamicDetailActivity.class, in);
		View root = d.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.tv_content).equals("新网点开张，欢迎同行来交流。"));
		assertEquals("1", text(root, R.id.tv_likeNum));
		assertEquals("2", text(root, R.id.tv_msgNum));
		String comments = texts(d.findViewById(R.id.listView));
		assertTrue(comments.contains("李四\n恭喜恭喜") && comments.contains("王五\n改天去看看"));

		d.findViewById(R.id.rl_like).performClick();
		waitFor(() -> text(root, R.id.tv_likeNum).equals("2"));
		// Clearing earlier dialogs lets the null check below prove that the second tap opens no
		// dialog at all.
		ShadowDialog.reset();
		d.findViewById(R.id.rl_like).performClick(); // liked already: nothing is sent
		assertNull(ShadowDialog.getLatestDialog());

		EditText et = (EditText) d.findViewById(R.id.edit_text);
		// A single space counts as empty.
		et.setText(" ");
		d.findViewById(R.id.btn_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		et.setText("我也想去");
		d.findViewById(R.id.btn_send).performClick();
		// The comment count moving from 2 to 3 is the sign that the reply was handled.
		waitFor(() -> text(root, R.id.tv_msgNum).equals("3"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(d.findViewById(R.id.listView)).contains("张三\n我也想去"));

		d.findViewById(R.id.iv_share10).performClick();
		Intent share = nextStarted(d);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("新网点开张，欢迎同行来交流。\nhttp://www.parcel-app.example", send.getStringExtra(Intent.EXTRA_TEXT));

		AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.myGridView);
		assertEquals(3, grid.getAdapter().getCount());
		// Clicking position 1 opens the pager on the second of the three picture URLs, so the
		// index reads 2/3.
		grid.performItemClick(null, 1, 1);
		Intent pics = nextStarted(d);
		assertEquals(ImagePagerActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals(URLS.HEAD + "/pics/p5.png", pics.getStringArrayExtra("images")[1]);
		ImagePagerActivity p = start(ImagePagerActivity.class, pics);
		View pr = p.getWindow().getDecorView();
		assertEquals("2/3", text(pr, R.id.tv_index));
		p.findViewById(R.id.btn_next).performClick();
		// Starting at 2, two taps on next reach 3/3, so the second tap stays at the last picture;
		// three taps back then stop at 1/3.
		p.findViewById(R.id.btn_next).performClick();
		assertEquals("3/3", text(pr, R.id.tv_index));
		for (int i = 0; i < 3; i++) {
			p.findViewById(R.id.btn_prev).performClick();
		}
		assertEquals("1/3", text(pr, R.id.tv_index));

		// a first comment shows the list that was hidden while the post had none
		MyDynamicDetailActivity first = start(MyDynamicDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyDynamicDetailActivity.class).putExtra("dynamicId", "4"));
		View firstRoot = first.getWindow().getDecorView(), list = first.findViewById(R.id.listView);
		// Waiting for GONE confirms the list is hidden once the comment-free post has loaded.
		waitFor(() -> list.getVisibility() == View.GONE);
		((EditText) first.findViewById(R.id.edit_text)).setText("学到了");
		first.findViewById(R.id.btn_send).performClick();
		waitFor(() -> text(firstRoot, R.id.tv_msgNum).equals("1"));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(texts(list).contains("张三\n学到了"));
	}
}

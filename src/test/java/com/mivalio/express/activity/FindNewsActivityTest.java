/*
 * Follows one news item from the list to its detail page and on to the full comment screen. On the
 * detail page the comments load, a blank comment is refused, a real one is posted and the item is
 * shared. On the comment screen a like shows up after the delayed reload. The list holds four news
 * items, so a pull-up must leave it unchanged.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.express.FindTestBase;
import com.mivalio.express.R;
import com.mivalio.express.net.URLS;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class FindNewsActivityTest extends FindTestBase {

	@Test
	public void newsListOpensTheDetailWhereACommentIsAddedAndTheCommentScreenLikesOne() throws Exception {
		login("13800000001", "123456");
		FindNewsActivity n = start(FindNewsActivity.class);
		ListView lv = (ListView) n.findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(lv) == 4);
		assertTrue(texts(row(lv, 0)).contains("电动三轮车新规解读"));
		// pull up past the oldest news: nothing more, nothing repeated
		scrollToEnd(lv);
		// Position 0 is the refresh header. Its text changes while the next page is requested and
		// changes back when the reply arrives, which is how the test knows the empty page was
		// handled.
		TextView header = (TextView) lv.getAdapter().getView(0, null, lv);
		assertTrue(header.getText().toString().startsWith("正在为你加载更多内容"));
		waitFor(() -> !header.getText().toString().startsWith("正在"));
		assertEquals(4, rows(lv));

		// list position 3 (after the refresh header) is the third news, 夏季高温派送指南
		lv.performItemClick(null, 3, 3);
		Intent next = nextStarted(n);
		// The news id travels as a string extra.
		assertEquals("2", next.getStringExtra("newsId"));
		FindNewsDetailActivity d = start(FindNewsDetailActivity.class, next);
		String page = shadowOf((WebView) d.findViewById(R.id.webViewDetail)).getLastLoadedUrl();
		assertEquals(URLS.HEAD + "/index.php?r=zixun/detail&id=2", page);
		// The WebView only records the URL it was given, so the page is fetched directly to check
		// its body.
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("高温天气请多补水"));
		}
		ViewGroup comments = (ViewGroup) d.findViewById(R.id.xListView);
		waitFor(() -> comments.getChildCount() == 2);
		// Checks the order of the two comments on screen, not just that both are present.
		assertTrue(texts(comments).indexOf("收藏了") < texts(comments).indexOf("很实用"));

		EditText et = (EditText) d.findViewById(R.id.et_content);
		et.setText("  ");
		d.findViewById(R.id.btn_send).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		et.setText("学到了");
		d.findViewById(R.id.btn_send).performClick();
		// The field is cleared only after the comment is accepted, so an empty field marks
		// completion.
		waitFor(() -> et.getText().length() == 0);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.iv_share11).performClick();
		// The share is a chooser whose wrapped intent carries the detail URL in EXTRA_TEXT.
		Intent share = nextStarted(d).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("zixun/detail&id=2"));

		d.findViewById(R.id.tv_contents_count).performClick();
		FindNewsCommentActivity c = start(FindNewsCommentActivity.class, nextStarted(d));
		ListView cl = (ListView) c.findViewById(R.id.xListView);
		waitFor(() -> rows(cl) == 3);
		// With the new comment there are three rows, and the new one is listed first.
		assertTrue(texts(row(cl, 0)).contains("张三\n学到了"));
		assertTrue(texts(row(cl, 2)).contains("很实用") && texts(row(cl, 2)).contains("赞 0"));
		row(cl, 2).findViewById(R.id.tv_zan).performClick();
		waitFor(() -> "成功点赞".equals(ShadowToast.getTextOfLatestToast()));
		// the "FindNewsCommentActivity.refresh" broadcast reloads the list after its 2 s delay
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(cl) == 3 && texts(row(cl, 2)).contains("赞 1"));
	}
}

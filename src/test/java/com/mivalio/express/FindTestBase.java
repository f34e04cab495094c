/*
 * Shared helpers for tests that call the local test server directly and read ListView rows without
 * scrolling. call posts a form and parses the JSON reply. row and rows index into the adapter past
 * the header views, and rowTexts joins the texts of every data row the adapter builds. scrollToEnd
 * lays the list out and fires the idle scroll event that a fling ends with.
 */
package com.mivalio.express;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Helpers for the Find tab tests: a direct call to the stand-in, list rows, a scroll to the list end. */
public abstract class FindTestBase extends TestBase {

	/** POSTs a form (name, value, ...) to /index.php?r=route on the stand-in and returns its JSON reply. */
	protected static JsonObject call(String route, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// Names sit at even indexes and each value at the next one; an odd count throws
		// ArrayIndexOutOfBoundsException. Only values are URL-encoded, so call(r, "a", "1 2")
		// sends a=1+2.
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/index.php?r=" + route).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// setDoOutput(true) together with writing a body makes the request a POST.
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on a 4xx or 5xx reply, so a failing route fails the
		// test.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** The adapter's data rows (headers and footers left out), each built by the adapter. */
	protected static View row(ListView lv, int i) {
		// i counts data rows only. Each call builds a fresh view with convertView null, so the
		// list does not need to be laid out.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	protected static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// With 1 header, 1 footer and 5 items, getCount is 7, so this returns 5; a null adapter
		// gives 0.
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	protected static String rowTexts(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(lv); i++) {
			sb.append(texts(row(lv, i)));
		}
		return sb.toString();
	}

	/** Shows the last row and ends the scroll there, as a user's fling to the bottom does. */
	protected static void scrollToEnd(ListView lv) {
		// setSelection alone does not position children. The fixed 480x800 measure and layout
		// places them, so the last row really is on screen when the listener runs.
		lv.setSelection(lv.getCount() - 1);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		// AbsListView has no getter for its scroll listener, so the private field is read. The
		// screen's own listener then sees the idle state it would see on a device.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}

/*
 * Queries a parcel number on the query screen and follows the result into the result screen, the
 * query records kept in the app database, and a second query made from those records. query types
 * the number and taps the button. A number that is found starts ShowResultActivity and saves one
 * QueryRecordBean; a blank or unknown number shows a toast, starts nothing and saves nothing.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.TestBase;
import com.mivalio.express.model.QueryRecordBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class QueryExpressActivityTest extends TestBase {

	private static void query(QueryExpressActivity a, String no) {
		((EditText) a.findViewById(R.id.et_express_no)).setText(no);
		a.findViewById(R.id.btn_query).performClick();
	}

	@Test
	public void aParcelIsQueriedShownKeptAndQueriedAgainFromTheRecords() {
		QueryExpressActivity q = start(QueryExpressActivity.class);
		query(q, "ZT9876543210");
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand back the intent once the asynchronous lookup
		// starts the result screen.
		waitFor(() -> (next[0] = nextStarted(q)) != null);
		assertEquals(ShowResultActivity.class.getName(), next[0].getComponent().getClassName());
		List<QueryRecordBean> kept = BaseApplication.getApp().getMyDb().findAll(QueryRecordBean.class);
		assertEquals(1, kept.size());
		// The saved record holds the company, the number and the company type; a single entry
		// shows the query was kept only once.
		assertEquals("中通快递 ZT9876543210 zto", kept.get(0).getCompany() + " " + kept.get(0).getNu() + " " + kept.get(0).getCompanytype());

		ShowResultActivity result = start(ShowResultActivity.class, next[0]);
		String shown = texts(result.getWindow().getDecorView());
		// The result text lists the company and the number, then each trace time followed by its
		// description, newest first.
		assertTrue(shown, shown.contains("中通快递\nZT9876543210\n2024-05-03 17:20\n已签收，签收人：本人\n2024-05-03 14:00\n"));

		q.findViewById(R.id.tv_record).performClick();
		ExpressRecord record = start(ExpressRecord.class, nextStarted(q));
		ListView rows = (ListView) record.findViewById(R.id.lv_express_history);
		assertEquals("中通快递\nZT9876543210\n", texts(rows));
		rows.performItemClick(null, 0, 0);
		// Tapping a record starts a new lookup, so its intent is waited for in the same way as the
		// first query's.
		waitFor(() -> (next[0] = nextStarted(record)) != null);
		assertEquals("1", next[0].getStringExtra("flag"));
		assertTrue(texts(start(ShowResultActivity.class, next[0]).getWindow().getDecorView()).contains("快件已从杭州中转中心发出"));
	}

	@Test
	public void anEmptyOrUnknownNumberIsToldAndNothingIsKept() {
		QueryExpressActivity q = start(QueryExpressActivity.class);
		// A single space is treated as an empty number, and the toast is read at once with no
		// wait.
		query(q, " ");
		assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
		query(q, "XX0000000000");
		waitFor(() -> "没有查到该单号的快递信息".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted(q));
		// A failed lookup leaves the records table empty.
		assertTrue(BaseApplication.getApp().getMyDb().findAll(QueryRecordBean.class).isEmpty());
	}
}

/*
 * Lists the tracking queries saved in the local database and re-runs one when its row is tapped.
 * initDataFromSqlite loads every QueryRecordBean and builds a parallel list of maps for the
 * SimpleAdapter. It has to run before initViews, which binds that list. A tap uses the row
 * position to pick the bean, builds a query URL from its number and company type, and on success
 * passes the raw response to ShowResultActivity.
 */
package com.mivalio.express.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.db.MyDb;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.model.QueryRecordBean;
import com.mivalio.express.net.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 快递记录
 *
 */
public class ExpressRecord extends BaseActivity implements AdapterView.OnItemClickListener {
	private MyDb myDb;
	/**
	 * Kept in the same order as mRecordList, so a list position indexes both.
	 */
	private List<QueryRecordBean> mQueryResultList;
	private static final String TAG = "ExpressRecord";
	/**
	 * Each map carries "companyName" and "packageNo", bound to the item's two TextViews.
	 */
	private List<HashMap<String, Object>> mRecordList = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter mAdapter;
	private ListView mHistoryLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_record);
		initDataFromSqlite();
		initViews();
	}

	/**
	 * 从本地获取数据
	 */
	private void initDataFromSqlite() {
		myDb = BaseApplication.getApp().getMyDb();
		// If the application holds no database, URLS.DB_NAME is opened here instead.
		if (myDb == null) {
			myDb = MyDb.create(this, URLS.DB_NAME, true);
		}
		// Loads every stored row; an empty table gives an empty list.
		mQueryResultList = myDb.findAll(QueryRecordBean.class);
		Log.d(TAG, "查询到了"+mQueryResultList.size()+"条数据");
		// Each bean adds one map in order, keeping the two lists index-aligned.
		for (QueryRecordBean mQueryRecordBean : mQueryResultList) {
			HashMap<String, Object> listem = new HashMap<String, Object>();
			listem.put("companyName", mQueryRecordBean.getCompany());
			listem.put("packageNo", mQueryRecordBean.getNu());
			mRecordList.add(listem);
		}
	}

	private void initViews() {
		mHistoryLView = (ListView) findViewById(R.id.lv_express_history);
		mHistoryLView.setOnItemClickListener(this);
		mAdapter = new SimpleAdapter(this, mRecordList,
				R.layout.express_record_item, new String[] { "companyName",
						"packageNo" }, new int[] { R.id.tv_company_name,
						R.id.delivery_no });
		mHistoryLView.setAdapter(mAdapter);
	}

	public void back(View aView) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showCustomDialog("正在努力查询中...");
		// Valid only because mQueryResultList and the adapter's rows share order and size.
		String packageNumber = mQueryResultList.get(position).getNu();
		String companyType = mQueryResultList.get(position).getCompanytype();
		// For a number "123" and company type "abc", the URL is URLConstant + QUERY_EXPRESS_RESULT
		// + "123-abc" + HTML.
		String requestUrlOfQuery = URLS.URLConstant + URLS.QUERY_EXPRESS_RESULT
				+ packageNumber + "-" + companyType + URLS.HTML;
		Log.d(TAG, "requestUrlOfQuery:" + requestUrlOfQuery);
		BDVolleyHttp.getString(requestUrlOfQuery, new BDListener<String>() {
			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				Intent intent = new Intent();
				// The unparsed response and flag "1" are handed to ShowResultActivity as they are.
				intent.putExtra("json", response);
				intent.putExtra("flag", "1");
				intent.setClass(ExpressRecord.this, ShowResultActivity.class);
				startActivity(intent);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Only network failures reach here; any reply that does arrive is forwarded
				// unchecked.
				dismissCustomDialog();
				Toast.makeText(ExpressRecord.this, "查询失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}

/*
 * Wallet screen showing the balance and a paged list of income and expense rows. getMingxi drives
 * the list: an empty lastid reloads from the start and clears mDetails, while a non-empty one
 * requests the ten rows after lastId and appends them. Pulling from the top refreshes; pulling
 * from the bottom loads more. The static needRefresh flag makes onResume reload from the start.
 * The withdraw button reads the saved account from preferences and either asks for one or opens
 * WithdrawalActivity with the balance, name and account number.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包：余额与收支明细（下拉刷新、上拉加载更多），提现
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
	/** 提现成功后置为 true，回到本页时重新加载 */
	public static boolean needRefresh = false;

	private TextView tv_balance;
	private PullToRefreshListView mListView;
	private SimpleAdapter mAdapter;
	private List<Map<String, String>> mDetails = new ArrayList<Map<String, String>>();
	private String token;
	private String balance;
	/**
	 * Id of the last row received; the next load-more request continues after it. A full reload
	 * overwrites it with the last id of the fresh page.
	 */
	private String lastId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		token = getSharedPreferences("express", Context.MODE_PRIVATE).getString("token", null);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_detail);
		mAdapter = new SimpleAdapter(this, mDetails, android.R.layout.simple_list_item_2,
				new String[] { "title", "create_on" }, new int[] { android.R.id.text1, android.R.id.text2 });
		mListView.setAdapter(mAdapter);
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the start sends an empty lastid to get a fresh first page; pulling
				// from the end continues from lastId.
				getMingxi(Mode.PULL_FROM_START == mListView.getCurrentMode() ? "" : lastId);
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_tixian).setOnClickListener(this);
		// Cleared here because onCreate already loads the list, so the first onResume does not
		// load it a second time.
		needRefresh = false;
		getMingxi("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			needRefresh = false;
			getMingxi("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_tixian:
			// 支付宝账户由 ZhifubaoShouquanActivity 以 "姓名&**&账号" 存在用户名之下
			SharedPreferences sp = getSharedPreferences("express", Context.MODE_PRIVATE);
			// Two lookups: the saved phone under username becomes the key whose value holds the
			// account text.
			String account = sp.getString(sp.getString("username", ""), null);
			if (TextUtils.isEmpty(account)) {
				startActivity(new Intent(this, ZhifubaoShouquanActivity.class));
				break;
			}
			// Splits on the literal separator, so "A&**&B" gives name A and account B; text
			// without the separator gives an empty account.
			String[] parts = account.split("&\\*\\*&");
			Intent intent = new Intent(this, WithdrawalActivity.class);
			// balance is null until a detail request has succeeded.
			intent.putExtra("money", balance);
			intent.putExtra("name", parts[0]);
			intent.putExtra("zhanghao", parts.length > 1 ? parts[1] : "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** lastid 为空时从头加载，否则接在已有明细之后 */
	private void getMingxi(final String lastid) {
		showCustomDialog("数据加载中，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("lastid", lastid);
		// Ten rows per page.
		params.put("limit", "10");
		BDVolleyHttp.postString(URLS.MINGXI, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
				// Called on every outcome, so the pull indicator is always released.
				mListView.onRefreshComplete();
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				mListView.onRefreshComplete();
				try {
					JSONObject obj = new JSONObject(response);
					if (!"1".equals(obj.optString("code"))) {
						ToastUtil.doToast(MyWalletActivity.this, obj.optString("msg"), false);
						return;
					}
					JSONObject data = obj.getJSONObject("data");
					// Every page response also refreshes the balance, including load-more pages.
					balance = data.getString("balance");
					tv_balance.setText(balance);
					if (TextUtils.isEmpty(lastid)) {
						mDetails.clear();
					}
					JSONArray list = data.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject json = list.getJSONObject(i);
						Map<String, String> row = new HashMap<String, String>();
						// Type "1" marks income and shows +, and any other type shows -; for
						// example title Fee, type 2, money 5 shows "Fee  -5".
						row.put("title", json.getString("title") + "  " + ("1".equals(json.getString("type")) ? "+" : "-")
								+ json.getString("money"));
						row.put("create_on", json.getString("create_on"));
						mDetails.add(row);
						// Updated for each row, so after the loop it holds the last row's id; an
						// empty page leaves it unchanged.
						lastId = json.getString("id");
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(MyWalletActivity.this, "获取数据失败", false);
				}
			}
		});
	}
}

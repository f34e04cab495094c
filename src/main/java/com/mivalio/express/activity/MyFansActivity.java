/*
 * Shows the user's fans, loaded by one token request, in a pull-to-refresh XListView. The list is
 * reloaded on every onResume, on pull-to-refresh, and when a broadcast arrives with the shared
 * action and an "author" extra equal to BROADCAST_ACTION_MYFANS_REFRESH. getFansList refills
 * SourceDateList in place on each successful reply, and that same list object is handed to every
 * adapter it builds. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mivalio.express.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.adapter.MyFansAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.MyAttentionItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFansActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private MyFansAdapter mAdapter;
	/**
	 * Never reassigned; only cleared and refilled, so every adapter built from it sees the same
	 * object.
	 */
	private List<MyAttentionItem> SourceDateList = new ArrayList<MyAttentionItem>();
	private XListView mListView;
	private Handler mHandler;
	private Context mContext;
	private String token;
	/**
	 * Stays 0 until the first reply that has at least one fan, then becomes 1. While it is 0 the
	 * adapter made in init is not yet attached to the list view; that first non-empty reply builds
	 * a new adapter and attaches it, and later replies only notify.
	 */
	private int start = 0;
	public static final String BROADCAST_ACTION_MYFANS_REFRESH = "MyFansActivity.refresh";

	
	/**
	 * The receiver matches on this action, and the "author" extra picks out refresh requests for
	 * this screen; other broadcasts with the same action are ignored.
	 */
	private static final String CAST_NAME = "com.mivalio.express.action.broadcast";
	private BroadcastReceiver mBroadcastReceiver = 
		new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,Intent intent) {
			if (intent.getAction().equals(CAST_NAME) 
					&& BROADCAST_ACTION_MYFANS_REFRESH.equals(intent.getStringExtra("author"))) {
				onRefresh();
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fans);
		mContext = this;
		token = getSharedPreferences("express", Context.MODE_PRIVATE).getString("token", null);
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CAST_NAME);
        registerReceiver(mBroadcastReceiver,intentFilter);
		
		init();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is cleared and fetched again on every resume, including the first one after
		// onCreate. Each reply clears it again before it fills it, so returning to the screen
		// never appends duplicates, even while a refresh is still pending.
		if (SourceDateList != null) {
			SourceDateList.clear();
			mAdapter.notifyDataSetChanged();
		}
		getFansList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	private void init() {
		// Built here so that onResume, which runs right after onCreate, has an adapter to notify
		// before any reply exists.
		mAdapter = new MyFansAdapter(mContext, SourceDateList, token);
		findViewById(R.id.iv_back).setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.xListView);
		// Pull-to-load is enabled, but onLoadMore requests nothing.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getFansList() {
		showCustomDialog("数据加载中，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		BDVolleyHttp.postString(URLS.USERFANS, params, new BDListener<String>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
				ToastUtil.doToast(mContext, "获取数据失败",false);
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);

					String code = obj.optString("code");

					// getJSONArray throws when "data" is missing or not an array, so such a reply
					// lands in the catch and shows the failure toast, since this is read before
					// the code is checked.
					JSONArray jsonArray = obj.getJSONArray("data");
					
					if (code != null && "1".equals(code)) {
						// Clearing just before the list is filled makes each reply replace the
						// list's contents instead of adding to them.
						SourceDateList.clear();
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								MyAttentionItem info = new MyAttentionItem();
								JSONObject Json = jsonArray.getJSONObject(i);
								info.setId(Json.getString("id"));
								info.setName(Json.getString("nickname"));
								info.setCompany(Json.getString("pingpai"));
								info.setStatus(Json.getString("status"));
								info.setPhone(Json.getString("phone"));
								info.setAttention(Json.getString("yiguanzhu"));
								info.setImgurl(URLS.HEAD
										+ Json.getString("photo"));
								SourceDateList.add(info);
							}
						}

						// For example, a first reply with 3 fans sets start to 1 and attaches a
						// new adapter, while a first reply with 0 fans keeps start at 0, so a
						// later non-empty reply attaches one instead.
						if (start == 0 && SourceDateList != null
								&& SourceDateList.size() > 0) {
							start++;
							mAdapter = new MyFansAdapter(mContext, SourceDateList, token);
							mListView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "获取数据失败",false);
				}
			}
		});
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// onLoad runs right after the request starts, so the refresh header closes before the
		// reply arrives; the progress dialog shows the wait instead.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SourceDateList.clear();
				mAdapter.notifyDataSetChanged();
				getFansList();
				onLoad();
			}
		}, 100);
	}

	@Override
	public void onLoadMore() {
		// After 2 seconds this only closes the footer. No further page is fetched, and start is
		// not used as a page offset.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}
}

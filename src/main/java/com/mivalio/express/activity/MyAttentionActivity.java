/*
 * List of followed users, loaded from the server with the stored token. The request runs in
 * onResume rather than onCreate, so returning from any other screen reloads the list. The adapter
 * is set once in onCreate, so a response only refills SourceDateList and notifies. Each item maps
 * server fields onto MyAttentionItem, with the photo path prefixed by URLS.HEAD to form a full
 * image URL.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.adapter.MyAttentionAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.MyAttentionItem;
import com.mivalio.express.net.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注：每次回到本页重新加载，别处的关注/取消关注随之体现
 */
public class MyAttentionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Backing list of the adapter. It must be changed in place, not replaced, for
	 * notifyDataSetChanged to show new rows.
	 */
	private List<MyAttentionItem> SourceDateList = new ArrayList<MyAttentionItem>();
	private MyAttentionAdapter mAdapter;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention);
		token = getSharedPreferences("express", Context.MODE_PRIVATE).getString("token", null);
		mAdapter = new MyAttentionAdapter(this, SourceDateList);
		((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAttentionList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	private void getAttentionList() {
		showCustomDialog("数据加载中，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		BDVolleyHttp.postString(URLS.USERATTENTION, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only hides the loader and keeps the previous list.
				dismissCustomDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					// Any code other than "1" is ignored without a message.
					if ("1".equals(obj.optString("code"))) {
						JSONArray jsonArray = obj.getJSONArray("data");
						SourceDateList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							MyAttentionItem info = new MyAttentionItem();
							info.setId(json.getString("id"));
							// Server field names differ from the model: nickname supplies the name
							// and pingpai the company.
							info.setName(json.getString("nickname"));
							info.setCompany(json.getString("pingpai"));
							info.setPhone(json.getString("phone"));
							info.setImgurl(URLS.HEAD + json.getString("photo"));
							SourceDateList.add(info);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(MyAttentionActivity.this, "获取数据失败", false);
				}
			}
		});
	}
}

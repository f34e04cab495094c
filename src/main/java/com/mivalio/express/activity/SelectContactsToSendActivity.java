/*
 * Lets the user tick several saved contacts and returns the choices to the caller. getContactList
 * posts the saved token and fills three parallel lists from the response: names, phones and the
 * display rows shown in a multiple-choice list. On confirm, each checked position is looked up in
 * names and phones, so the three lists must keep the same length and order. The back button
 * finishes without setting a result.
 */
package com.mivalio.express.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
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
 * 从联系人中勾选收信人，确定后以 "namelist"/"phonelist" 返回
 */
public class SelectContactsToSendActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	/**
	 * names, phones and rows are filled together in one loop, so index i in each list refers to
	 * the same contact.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> phones = new ArrayList<String>();
	private List<String> rows = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contacts);
		init();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.lv_contacts);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		getContactList();
	}

	private void getContactList() {
		showCustomDialog("数据加载中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", getSharedPreferences("express", MODE_PRIVATE).getString("token", null));
		BDVolleyHttp.postString(URLS.CONTACTLIST, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.optString("code"))) {
						JSONArray data = obj.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject item = data.getJSONObject(i);
							names.add(item.getString("cname"));
							phones.add(item.getString("cphone"));
							// Each row shows the name and phone separated by two spaces, for
							// example "A  123".
							rows.add(item.getString("cname") + "  " + item.getString("cphone"));
						}
						mListView.setAdapter(new ArrayAdapter<String>(SelectContactsToSendActivity.this,
								android.R.layout.simple_list_item_multiple_choice, rows));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(SelectContactsToSendActivity.this, "获取数据失败", false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_ok:
			ArrayList<String> nameList = new ArrayList<String>();
			ArrayList<String> phoneList = new ArrayList<String>();
			// Checked positions come from the list itself. Adapter position i is rows index i, and
			// therefore also names and phones index i.
			SparseBooleanArray checked = mListView.getCheckedItemPositions();
			// The loop walks names rather than the checked array, which keeps the output in list
			// order. With rows 0, 1 and 2 and rows 2 then 0 ticked, both lists come back as
			// entries 0 then 2.
			for (int i = 0; i < names.size(); i++) {
				if (checked.get(i)) {
					nameList.add(names.get(i));
					phoneList.add(phones.get(i));
				}
			}
			Intent data = new Intent();
			// An empty selection still returns RESULT_OK, with two empty lists.
			data.putStringArrayListExtra("namelist", nameList);
			data.putStringArrayListExtra("phonelist", phoneList);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}

/*
 * Loads the districts of one city from the server and lets the user pick one to send back to the
 * caller. onCreate reads the saved login token and the city id, then starts the request. The
 * response fills mDistricts, which also backs the list adapter, so a tapped position maps straight
 * to the same LocationItem. A result is only set when a row is tapped; the back button finishes
 * without one.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.adapter.AreaAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.LocationItem;
import com.mivalio.express.net.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区县列表：KEY_CITY_ID 所在城市的区县，选中后以 KEY_DISTRICT / KEY_DISTRICT_ID 返回 RESULT_OK
 */
public class ProvinceCityTownActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mLocationList;
	/**
	 * Holds the parsed districts in response order. The adapter is built from this same list, so
	 * adapter position i is mDistricts index i.
	 */
	private List<LocationItem> mDistricts = new ArrayList<LocationItem>();
	private String token;
	private String mCityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		// The stored token, or null if none was saved, is what goes into the request parameters.
		token = getSharedPreferences("express", Context.MODE_PRIVATE).getString("token", null);
		mCityId = getIntent().getStringExtra("KEY_CITY_ID");
		mLocationList = (ListView) findViewById(R.id.listView);
		mLocationList.setOnItemClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		getDistrictList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	/**
	 * Requests the district list with the route, token and city id parameters. The loading dialog
	 * is dismissed in both the success and the error callback.
	 */
	private void getDistrictList() {
		showCustomDialog("数据加载中，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "wangdian/qu");
		params.put("token", token);
		params.put("shiid", mCityId);
		BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
				ToastUtil.doToast(ProvinceCityTownActivity.this, "查询失败", false);
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					// Only a "code" of "1" fills the list; any other code leaves the list empty
					// and shows no message.
					if ("1".equals(obj.optString("code"))) {
						JSONArray data = obj.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							LocationItem item = new LocationItem();
							// Each entry's "quid" becomes the item id and its "name" becomes the
							// label. A missing key throws JSONException and ends the loop, so
							// entries parsed before it stay in mDistricts but no adapter is set.
							item.setNameId(data.getJSONObject(i).getString("quid"));
							item.setName(data.getJSONObject(i).getString("name"));
							mDistricts.add(item);
						}
						mLocationList.setAdapter(new AreaAdapter(ProvinceCityTownActivity.this, mDistricts));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(ProvinceCityTownActivity.this, "获取数据失败", false);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Returns the tapped district's name and id with RESULT_OK, then closes the screen.
		data.putExtra("KEY_DISTRICT", mDistricts.get(position).getName());
		data.putExtra("KEY_DISTRICT_ID", mDistricts.get(position).getNameId());
		setResult(RESULT_OK, data);
		finish();
	}
}

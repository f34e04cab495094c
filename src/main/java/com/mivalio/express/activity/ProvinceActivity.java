/*
 * Lists provinces fetched from the server and returns the one the user taps to the caller. init
 * starts the request, and the response fills mLocationItems and sets the adapter. A row tap
 * returns the province's name and id under KEY_PROVINCE and KEY_PROVINCE_ID with RESULT_OK. The
 * back icon instead returns result code 21 with no data.
 */
package com.mivalio.express.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.adapter.AreaAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.LocationItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.weight.NetLoadingDailog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext;
	private ListView mLocationList;
	/**
	 * Filled from the response in server order; row positions index it directly because this list
	 * has no header.
	 */
	private List<LocationItem> mLocationItems;
	protected NetLoadingDailog dlgLoad;
	private AreaAdapter mAdapter ;
	private String token;
	private String mProvinceId,mProvinceName;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_area);
		mContext = this;
		SharedPreferences sp = getSharedPreferences("express",Context.MODE_PRIVATE);
		token = sp.getString("token", null);
		init();
	}
	private void init() {
		dlgLoad = new NetLoadingDailog(mContext);
		mLocationList = (ListView) findViewById(R.id.listView);
		mLocationList.setOnItemClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		getProvinceList();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Result code 21 lets the caller tell the back icon apart from a pick and from the
			// system back key, which leaves the default cancelled result.
			setResult(21);
			finish();
			break;
		default:
			break;
		}
	}
	private void getProvinceList() {
		mLocationItems = new ArrayList<LocationItem>();
		// Paired with dismissDialog in both callbacks, which runs before parsing, so the dialog
		// closes on success, on error and on bad JSON.
		dlgLoad.isShow();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "wangdian/sheng");
		params.put("token", token);
		BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params,
				new BDListener<String>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dlgLoad.dismissDialog();
						Toast.makeText(ProvinceActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
					}
					public void onResponse(String response) {
						dlgLoad.dismissDialog();
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.optString("code");
							JSONArray data = obj.getJSONArray("data");
							// A code other than "1" or an empty data array sets no adapter and
							// shows no message, leaving the list empty; a missing data array
							// throws and shows the failure toast instead.
							if (code != null && "1".equals(code) && data!=null && data.length()>0) {
								for (int i = 0; i < data .length(); i++) {
									LocationItem item = new LocationItem();
									JSONObject Json = data.getJSONObject(i);
									item.setNameId(Json.getString("shengid"));
									item.setName(Json.getString("name"));
									mLocationItems.add(item);
								}
								if (mLocationItems!=null && mLocationItems.size()>0) {
									mAdapter = new AreaAdapter(mContext, mLocationItems);
									mLocationList.setAdapter(mAdapter);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.doToast(mContext, "获取数据失败", false);
						}
					}
				});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		// Rows exist only once an adapter is set from mLocationItems, so a tapped position always
		// falls inside it.
		mProvinceId = mLocationItems.get(position).getNameId();
		mProvinceName = mLocationItems.get(position).getName();
		data.putExtra("KEY_PROVINCE", mProvinceName);
		data.putExtra("KEY_PROVINCE_ID", mProvinceId);
		setResult(RESULT_OK,data);
		finish();
	}
	
}

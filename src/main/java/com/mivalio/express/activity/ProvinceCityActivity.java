/*
 * Lists the cities of one province and returns the one the user taps to the caller. The province
 * id arrives as the KEY_PROVINCE_ID extra, the same key ProvinceActivity returns, and is sent as
 * shengid. A tap returns the city's name and id under KEY_CITY and KEY_CITY_ID with RESULT_OK. The
 * back icon just finishes, leaving the default cancelled result. onActivityResult passes an OK
 * child result back up with the same city extras added.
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

public class ProvinceCityActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext;
	private ListView mLocationList;
	private List<LocationItem> SourceDateList;
	protected NetLoadingDailog dlgLoad;
	private AreaAdapter mAdapter ;
	private String token;
	private String mProvinceId,mCityId,mCityName;
	public static final String KEY_CITY = "city";
	public static final String KEY_CITY_ID = "cityid";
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
		// Null if the extra is missing; the value is sent unchanged as shengid.
		mProvinceId =  getIntent().getStringExtra("KEY_PROVINCE_ID");
		mLocationList = (ListView) findViewById(R.id.listView);
		mLocationList.setOnItemClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		getCityList();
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
	private void getCityList() {
		SourceDateList = new ArrayList<LocationItem>();
		dlgLoad.isShow();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "wangdian/shi");
		params.put("token", token);
		params.put("shengid", mProvinceId);
		// Same endpoint as the province list; only the r parameter and shengid select the city
		// query.
		BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params,
				new BDListener<String>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dlgLoad.dismissDialog();
						Toast.makeText(ProvinceCityActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
					}
					public void onResponse(String response) {
						dlgLoad.dismissDialog();
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.optString("code");
							JSONArray data = obj.getJSONArray("data");
							// A code other than "1" or an empty array leaves the list without an
							// adapter and shows nothing; a missing data array throws and shows the
							// failure toast.
							if (code != null && "1".equals(code) && data!=null && data.length()>0) {
								for (int i = 0; i < data .length(); i++) {
									LocationItem item = new LocationItem();
									JSONObject Json = data.getJSONObject(i);
									item.setNameId(Json.getString("shiid"));
									item.setName(Json.getString("name"));
									SourceDateList.add(item);
								}
								if (SourceDateList!=null && SourceDateList.size()>0) {
									mAdapter = new AreaAdapter(mContext, SourceDateList);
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
		// The intent is returned as this activity's result rather than started, so only its extras
		// reach the caller.
		Intent i = new Intent(this,ProvinceCityTownActivity.class);
		mCityName = SourceDateList.get(position).getName();
		// Kept in fields so that onActivityResult can add the same city to a child's result.
		mCityId = SourceDateList.get(position).getNameId();
		i.putExtra("KEY_CITY", mCityName);
		i.putExtra("KEY_CITY_ID", mCityId);
		setResult(RESULT_OK,i);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries data is passed back; the city extras come from the last
		// row tap and are null if none happened.
		if(data!=null && resultCode==RESULT_OK){
			data.putExtra("KEY_CITY", mCityName);
			data.putExtra("KEY_CITY_ID", mCityId);
			setResult(RESULT_OK,data);
			finish();
		}
	}
}

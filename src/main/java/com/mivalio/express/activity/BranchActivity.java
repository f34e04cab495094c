/*
 * Lists the branch offices of one express company within a chosen province, city and district, and
 * returns the tapped one to the caller. init reads the region ids, company type, district name and
 * user name from the launching intent. getBranchList then requests the list with the stored login
 * token and fills SourceDateList, which backs the adapter. onItemClick reads that same list by
 * position, so the list and the adapter must stay in step. The choice goes back through setResult
 * with RESULT_OK rather than by starting another screen.
 */
package com.mivalio.express.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.adapter.BranchAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.BranchItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.weight.NetLoadingDailog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected NetLoadingDailog dlgLoad;// 等待框
	
	private String token;
	// 网点名称
	private ListView mLocationList;
	// 装载网点信息的list
	private List<BranchItem> SourceDateList;
	// 适配器
	private BranchAdapter mAdapter;
	// 选中的省id
	private String mProvinceId;
	// 选中的市id
	private String mCityId;
	// 选中的区id
	private String mAreaId;
	// 姓名
	private String userName;
	// 区
	private String area;
	// 快递类型
	private String companyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		// The token is read from the "express" preferences file and is null when no login has
		// stored it; it is sent as the token parameter of the request.
		token = getSharedPreferences("express", MODE_PRIVATE).getString("token", null);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		dlgLoad = new NetLoadingDailog(this);
		mProvinceId = getIntent().getStringExtra("KEY_PROVINCE_ID");
		mCityId = getIntent().getStringExtra("KEY_CITY_ID");
		mAreaId = getIntent().getStringExtra("KEY_DISTRICT_ID");
		userName = getIntent().getStringExtra("KEY_USER_NAME");
		area = getIntent().getStringExtra("KEY_DISTRICT");
		companyType = getIntent().getStringExtra("KEY_COMPANY_TYPE");
		mLocationList = (ListView) findViewById(R.id.listView);
		mLocationList.setOnItemClickListener(this);

		findViewById(R.id.iv_back).setOnClickListener(this);
		getBranchList();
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

	/**
	 * 获取网点信息
	 */
	private void getBranchList() {
		// A fresh list is made on every load, so an empty or failed response leaves it empty and
		// no adapter is set.
		SourceDateList = new ArrayList<BranchItem>();

		// 获取网点信息
		dlgLoad.isShow();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "wangdian/wangdian");
		params.put("token", token);
		params.put("shengid", mProvinceId);
		params.put("shiid", mCityId);
		params.put("quid", mAreaId);
		params.put("exname", companyType);
		BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dlgLoad.dismissDialog();
			}

			@Override
			public void onResponse(String response) {
				
				dlgLoad.dismissDialog();
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.optString("code");
					// "data" is read with getJSONArray before the code is checked, so a response
					// without a data array throws JSONException and ends in the failure toast,
					// whatever its code.
					JSONArray data = obj.getJSONArray("data");
					// Only code "1" fills the list; any other code is passed over without a
					// message and the list view stays blank.
					if (code != null && "1".equals(code)) {
						if (data != null && data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								BranchItem item = new BranchItem();
								JSONObject Json = data.getJSONObject(i);
								item.setNameId(Json.getString("wangdianid"));
								item.setName(Json.getString("name"));
								SourceDateList.add(item);
							}
							if (SourceDateList != null && SourceDateList.size() > 0) {
								// The adapter wraps the same list object that onItemClick indexes,
								// so position 0 in the view is item 0 in SourceDateList.
								mAdapter = new BranchAdapter(BranchActivity.this,SourceDateList);
								mLocationList.setAdapter(mAdapter);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(BranchActivity.this, "获取数据失败",false);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The intent names RegistPerfectActivity but is only handed to setResult, so it carries
		// data back to whichever activity started this one for a result; the district and user
		// name from the launch intent are returned unchanged.
		Intent intent = new Intent(this, RegistPerfectActivity.class);
		intent.putExtra("KEY_BOOTH_NAME",SourceDateList.get(position).getName());
		intent.putExtra("KEY_BOOTH_ID", SourceDateList.get(position)
				.getNameId());
		intent.putExtra("KEY_DISTRICT", area);
		intent.putExtra("KEY_USER_NAME", userName);
		setResult(RESULT_OK, intent);
		finish();
	}
}

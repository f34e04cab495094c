/*
 * Lets the user fill in a profile form, where the real name and booth can be typed, and company,
 * province, city, district and booth are each chosen on a separate list screen started for a
 * result. Starting values come first from preferences and then from the launching intent's extras.
 * Each picker answers through onActivityResult, keyed by request codes 11 to 15, which stores the
 * returned name or id and updates the matching view. The stored ids decide whether later pickers
 * open and are passed to them. saveForm posts the name, company and booth with the stored token
 * and reacts to the server's code.
 */
package com.mivalio.express.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.comm.Preference;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;
import com.mivalio.express.weight.NetLoadingDailog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FilloutFormActivity extends Activity {
	private static final String TAG = "FilloutFormActivity";
	private String mCompany;
	private String mProvince;
	/**
	 * Set only by the province picker result (request 11), never from preferences; selectCity and
	 * selectDistrict do nothing while it is empty.
	 */
	private String mProvinceId;
	private String mDistrict;
	private String mDistrictId;
	private String mCity;
	/**
	 * Set by the city picker result (request 12); selectDistrict needs it together with
	 * mProvinceId before it opens.
	 */
	private String mCityId;
	private String mBooth;
	private String mBoothId;
	private String mUserName;
	/**
	 * Filled from the company picker result and passed on to the booth picker; null until a
	 * company has been picked on this screen.
	 */
	private String mCompanyType;
	/**
	 * Read once in initSharePreferenceData and sent as the token parameter by saveForm.
	 */
	private String token;
	/**
	 * Shared by the picker methods, so extras put on it for one picker stay on it for the next,
	 * until selectCompany replaces it with a fresh Intent.
	 */
	private Intent mIntent = null;
	private NetLoadingDailog dlgLoad;
	private TextView mProvinceView;
	private TextView mCityView;
	private TextView mDistrictView;
	private TextView mCompanyView;
	private EditText mBoothNameEditText;
	private EditText mUserNameEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fillout_form);
		mIntent = new Intent();
		// Stored profile values load first so the intent extras read below can replace them. The
		// token comes from the private "express" preferences file and stays null when it was never
		// saved.
		initSharePreferenceData();
		initView();
		Intent getIntentFromProfile = getIntent();
		if (getIntentFromProfile != null) {
			// getStringExtra returns null for an absent key, so a missing extra replaces the value
			// read from preferences with null rather than keeping it.
			mUserName = getIntentFromProfile.getStringExtra("KEY_USER_NAME");
			mCompany = getIntentFromProfile.getStringExtra("company");
			mBooth = getIntentFromProfile.getStringExtra("KEY_BOOTH_NAME");
		}
		mUserNameEditText.setText(mUserName);
		mCompanyView.setText(mCompany);
		mBoothNameEditText.setText(mBooth);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		mProvinceView = (TextView) findViewById(R.id.tv_province);
		mCityView = (TextView) findViewById(R.id.tv_city);
		mDistrictView = (TextView) findViewById(R.id.tv_district);
		mCompanyView = (TextView) findViewById(R.id.tv_my_company);
		mBoothNameEditText = (EditText) findViewById(R.id.ed_booth);
		mUserNameEditText = (EditText) findViewById(R.id.ed_realname);
		dlgLoad = new NetLoadingDailog(FilloutFormActivity.this);
	}

	private void initSharePreferenceData() {
		mProvince = Preference.getString("province");
		mCity = Preference.getString("sp_city");
		mBooth = Preference.getString("wangdian");
		mCompany = Preference.getString("company");
		mUserName = Preference.getString("username");
		SharedPreferences sp = getSharedPreferences("express", MODE_PRIVATE);
		token = sp.getString("token", null);
	}

	public void selectProvince(View v) {
		Log.i(TAG, "selectProvince");
		mIntent.setClass(this, ProvinceActivity.class);
		startActivityForResult(mIntent, 11);
	}

	public void selectCity(View v) {
		Log.i(TAG, "selectCity");
		mIntent.setClass(this, ProvinceCityActivity.class);
		// The city picker opens only after a province was picked on this screen; with no province
		// id the tap is ignored.
		if (!TextUtils.isEmpty(mProvinceId)) {
			mIntent.putExtra("KEY_PROVINCE_ID", mProvinceId);
			startActivityForResult(mIntent, 12);
		}
	}

	public void selectDistrict(View v) {
		Log.i(TAG, "selectDistrict");
		mIntent.setClass(this, ProvinceCityTownActivity.class);
		// Both ids must be set, so the district picker needs a province and then a city picked
		// first.
		if (!TextUtils.isEmpty(mProvinceId) && !TextUtils.isEmpty(mCityId)) {
			mIntent.putExtra("KEY_PROVINCE_ID", mProvinceId);
			mIntent.putExtra("KEY_CITY_ID", mCityId);
			startActivityForResult(mIntent, 13);
		}
	}

	public void selectCompany(View v) {
		Log.i(TAG, "fillCompany");
		// A fresh Intent drops province and city extras left by earlier pickers, and the company
		// list is sent empty ids; the pickers called after this reuse the new Intent.
		mIntent = new Intent();
		mIntent.setClass(this, ShowCompanyListActivity.class);
		mIntent.putExtra("KEY_PROVINCE_ID", "");
		mIntent.putExtra("KEY_CITY_ID", "");
		startActivityForResult(mIntent, 14);
	}

	public void selectBooth(View v) {
		Log.i(TAG, "selectBooth");
		mIntent.setClass(this, BranchActivity.class);
		// Ids and company type are passed as they stand, null for any level not yet picked.
		mIntent.putExtra("KEY_PROVINCE_ID", mProvinceId);
		mIntent.putExtra("KEY_CITY_ID", mCityId);
		mIntent.putExtra("KEY_DISTRICT_ID", mDistrictId);
		mIntent.putExtra("KEY_COMPANY_TYPE", mCompanyType);
		startActivityForResult(mIntent, 15);
	}

	public void back(View v) {
		finish();
	}

	public void fillName(View v) {
		Log.i(TAG, "fillName");
	}

	public void saveForm(View v) {
		// The fields are read at submit time, so a name or booth typed by hand wins over a value
		// set earlier by the booth picker.
		mUserName = mUserNameEditText.getText().toString();
		mBooth = mBoothNameEditText.getText().toString();
		Log.i(TAG, "saveForm, username = " + mUserName);
		dlgLoad.loading();
		Map<String,Object> params = new HashMap<String,Object>();
		// pingpai carries the company name and wangdian the booth name.
		params.put("token", token);
		params.put("nickname", mUserName);
		params.put("pingpai", mCompany);
		params.put("wangdian", mBooth);
		BDVolleyHttp.postString(URLS.USEREDIT,
				params, new BDListener<String>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "save error :"+error.toString());
						// The dialog opened by dlgLoad.loading() is dismissed on both the error
						// path and the response path.
						dlgLoad.dismissDialog();
						ToastUtil.doToast(FilloutFormActivity.this, "提交失败", false);
					}

					@Override
					public void onResponse(String response) {
						dlgLoad.dismissDialog();
						try {
							JSONObject jresult = new JSONObject(response);
							String code = jresult.optString("code");
							Log.e(TAG, "save result , code :"+code);
							// Only a code of exactly "1" counts as success; any other code, or a
							// body that is not a JSON object, shows the failure toast.
							if(code != null && "1".equals(code)){
								Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(FilloutFormActivity.this,MainActivity.class); 
								startActivity(intent);
								// On success MainActivity is started and the
								// "CenterFragment.refresh" broadcast goes out through
								// BaseApplication.
								BaseApplication.getApp().sendBroadCast(FilloutFormActivity.this, "CenterFragment.refresh");
							}else{
								Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							Log.e(TAG, "save error :"+e.toString());
							Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
						}


					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one returning no data, changes no field and only logs the request
		// code.
		if (data != null && resultCode == RESULT_OK) {
			// The cases match the codes used by selectProvince (11), selectCity (12),
			// selectDistrict (13), selectCompany (14) and selectBooth (15).
			switch (requestCode) {
			case 11:

				// Storing the province id here is what lets selectCity open the city picker.
				mProvinceId = data.getStringExtra("KEY_PROVINCE_ID");
				mProvince = data.getStringExtra("KEY_PROVINCE");
				mProvinceView.setText(mProvince);
				Log.i(TAG, "My province is " + mProvince + ", provinceId is "
						+ mProvinceId);
				break;
			case 12:
				mCityId = data.getStringExtra("KEY_CITY_ID");
				mCity = data.getStringExtra("KEY_CITY");
				Log.i(TAG, "My city is " + mCity + ", mCityId is "
						+ mCityId);
				mCityView.setText(mCity);
				break;
			case 13:
				mDistrictId = data.getStringExtra("KEY_DISTRICT_ID");
				mDistrict = data.getStringExtra("KEY_DISTRICT");
				Log.i(TAG, "My district is " + mDistrict + ", mDistrictId is "
						+ mDistrictId);
				mDistrictView.setText(mDistrict);
				break;
			case 14:
				// back from select company
				mCompany = data.getStringExtra("KEY_COMPANY");
				mCompanyType = data.getStringExtra("KEY_COMPANY_TYPE");
				mCompanyView.setText(mCompany);
				break;
			case 15:
				mBooth = data.getStringExtra("KEY_BOOTH_NAME");
				mBoothNameEditText.setText(mBooth);
				break;
			default:
				break;
			}
		} else {
			Log.e(TAG, "onActivityResult , retrive location error, request code "
					+ requestCode);
		}
	}
}

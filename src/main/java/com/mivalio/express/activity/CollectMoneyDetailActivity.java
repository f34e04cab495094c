/*
 * Shows the result of one collection: the amount passed in as "money" and whether the payment
 * identified by "track_no" has been received. init binds the views, shows the amount, then
 * getPayStatus runs a single status request with the stored token. On status 1 it reveals the
 * transfer and collection rows and fills both with the same pay_date. A button opens the wallet
 * screen.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectMoneyDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private String token;
	private LinearLayout zhuanzhang_layout;
	private LinearLayout shouqian_layout;
	private String money;
	private TextView tv_money;
	private TextView tv_received_money;
	private TextView zhuanzhangTime;
	private TextView shouqianTime;
	private String track_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_money_detail);
		mContext = this;
		// Null when no token is stored in the "express" preferences; it is sent unchanged with the
		// status query.
		token = getSharedPreferences("express", MODE_PRIVATE).getString("token", null);
		init();
	}

	private void init() {
		zhuanzhang_layout = (LinearLayout) findViewById(R.id.zhuanzhang_layout);
		shouqian_layout = (LinearLayout) findViewById(R.id.shouqian_layout);
		money = getIntent().getStringExtra("money");
		track_no = getIntent().getStringExtra("track_no");
		tv_received_money = (TextView) findViewById(R.id.tv_received_money);
		tv_money = (TextView) findViewById(R.id.tv_money);
		zhuanzhangTime = (TextView) findViewById(R.id.tv_transfer_time);
		shouqianTime = (TextView) findViewById(R.id.tv_collect_time);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_look_wallet).setOnClickListener(this);
		tv_money.setText(money);
		getPayStatus(track_no);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_look_wallet:
			startActivity(new Intent(this, MyWalletActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 获取是否收款
	 */
	private void getPayStatus(String track_no) {
		// Posting the progress dialog through runOnUiThread shows it on the main thread whatever
		// thread calls getPayStatus.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showCustomDialog("状态查询中，请稍后...");
			}
		});
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "alipay/track");
		params.put("token", token);
		params.put("track_no", track_no);
		BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.optString("code");
					// "data" is read as an object before code is checked, so a reply without it
					// throws and ends in the "查询失败" toast.
					JSONObject json = obj.getJSONObject("data");
					if (code != null && "1".equals(code)) {
						int track_status = json.getInt("track_status");
						// track_status 1 means paid; any other value only sets the "not received"
						// text and leaves the two detail rows as they were.
						if (1 == track_status) {
							tv_received_money.setText("已收到款");
							zhuanzhang_layout.setVisibility(View.VISIBLE);
							shouqian_layout.setVisibility(View.VISIBLE);
							// The single pay_date value is used for both the transfer time and the
							// collection time.
							String time = json.getString("pay_date");
							zhuanzhangTime.setText(time);
							shouqianTime.setText(time);
						} else {
							tv_received_money.setText("未收到款");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "查询失败",false);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

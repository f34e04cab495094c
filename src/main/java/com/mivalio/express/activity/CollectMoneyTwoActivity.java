/*
 * Second step of collecting a fee: shows the amount from the first step and offers to open the QR
 * code screen with it, or to close. The static isFinish flag lets CollectMoneyThreeActivity ask
 * this screen to close once it is back in front.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivalio.express.R;

public class CollectMoneyTwoActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private String money;
	private TextView tv_money;
	private TextView guanbi;
	
	/**
	 * Written by CollectMoneyThreeActivity when polling times out and read in onResume.
	 */
	public static boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_money_two);
		mContext = this;
		init();
	}

	private void init() {
		money = getIntent().getStringExtra("money");
		tv_money = (TextView) findViewById(R.id.tv_money);
		guanbi = (TextView) findViewById(R.id.guanbi);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_scan).setOnClickListener(this);
		guanbi.setOnClickListener(this);
		tv_money.setText(money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.guanbi:
			finish();
			break;
		case R.id.btn_scan:
			Intent intent = new Intent(mContext,CollectMoneyThreeActivity.class);
			intent.putExtra("money", money);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is checked and then always cleared, so one request to close is used only once
		// and a later launch starts with false.
		if(isFinish){
			finish();
		}
		isFinish = false;
	}
}

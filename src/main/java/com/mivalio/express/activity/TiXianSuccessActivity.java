/*
 * Shows the withdrawal success screen. The "money" string extra is written into the amount view
 * exactly as passed, and the back button finishes the activity.
 */
package com.mivalio.express.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivalio.express.R;

/**
 * 提现成功：显示 WithdrawalActivity 传来的金额 "money"
 */
public class TiXianSuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_success);
		((TextView) findViewById(R.id.tv_money)).setText(getIntent().getStringExtra("money"));
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}

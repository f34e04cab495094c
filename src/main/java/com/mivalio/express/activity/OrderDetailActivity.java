/*
 * Shows the order detail screen. The "orderId" string extra from the starting intent is written
 * into the order number view exactly as passed, and the back button finishes the activity.
 */
package com.mivalio.express.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivalio.express.R;

/**
 * 订单详情(暂无订单接口，只有标题、订单号和返回)
 */
public class OrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		((TextView) findViewById(R.id.tv_order_id)).setText(getIntent().getStringExtra("orderId"));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

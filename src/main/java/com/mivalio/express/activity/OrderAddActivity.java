/*
 * Shows the add-order screen, where the only behaviour is the back button: it finishes this
 * activity and returns to whichever screen started it.
 */
package com.mivalio.express.activity;

import android.os.Bundle;
import android.view.View;

import com.mivalio.express.R;

/**
 * 添加订单(暂无订单接口，只有标题和返回)
 */
public class OrderAddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_add);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

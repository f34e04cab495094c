/*
 * First step of collecting a delivery fee: reads the amount typed in and, when it is not blank,
 * opens the next step with it as the "money" extra.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.utils.StringUtils;

public class CollectMoneyOneActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	private String money;
	private EditText et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_money_one);
		mContext = this;
		init();
	}

	private void init() {
		et_money = (EditText) findViewById(R.id.et_money);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			// Only emptiness after trimming is checked; the text is passed on as a string, so
			// "12.5" travels unchanged to the later screens.
			money = et_money.getText().toString().trim();
			if(StringUtils.isEmpty(money)){
				ToastUtil.doToast(mContext, "请填写收款金额");
				return ;
			}
			
			Intent intent = new Intent(mContext,CollectMoneyTwoActivity.class);
			intent.putExtra("money", money);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}

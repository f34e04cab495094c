/*
 * Collects a payout name and account, trims both and rejects empty values. It saves them in the
 * "express" preferences under a key equal to the stored username, as the name and account joined
 * by "&**&", then finishes. Saving needs a non-empty username; otherwise the user is told to log
 * in again and nothing is written.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.param.BaseParams;
import com.mivalio.express.net.response.BaseResponse;

public class ZhifubaoShouquanActivity extends BaseActivity implements Response.Listener<BaseResponse>,View.OnClickListener {
	
	private ImageView back;
	private EditText name;
	private EditText zhanghu;
	private Button bt;
	private BaseParams params;
	private String loginName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_zhifubao_shouquan);
		init();
	}

	private void init() {
		name = (EditText) findViewById(R.id.name);
		zhanghu = (EditText) findViewById(R.id.zhanghu);
		bt = (Button) findViewById(R.id.shouquan);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.shouquan:
			String sName=name.getText().toString().trim();
			String zh=zhanghu.getText().toString().trim();
			// The trimmed text is written back so the fields show exactly what gets saved.
			name.setText(sName);
			zhanghu.setText(zh);
			if(TextUtils.isEmpty(sName)){
				ToastUtil.doToast(ZhifubaoShouquanActivity.this, "名字不能为空", false);
				return ;
			}
			if(TextUtils.isEmpty(zh)){
				ToastUtil.doToast(ZhifubaoShouquanActivity.this, "账户不能为空", false);
				return ;
			}
			//保存在xml中
			SharedPreferences sharedPreferences = getSharedPreferences("express", Context.MODE_PRIVATE);
		    // Defaults to the empty string, so a missing username is caught by the check below.
		    loginName = sharedPreferences.getString("username", "");
			if(TextUtils.isEmpty(loginName)){
				ToastUtil.doToast(ZhifubaoShouquanActivity.this, "用户名为空,请重新登录", false);
				return ;
			}
			 SharedPreferences.Editor editor = sharedPreferences.edit();
			 // Each username has one entry, so saving again replaces the earlier name and account.
			 editor.putString(loginName, sName+"&**&"+zh);
		     // commit writes synchronously before finish closes the screen.
		     editor.commit();
		     finish();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onResponse(BaseResponse response) {
			// Dismisses the loading dialog whenever a response arrives.
			dlgLoad.dismissDialog();
	}


}

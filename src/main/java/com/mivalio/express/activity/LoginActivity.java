/*
 * Login screen. onClick checks that phone and password are non-empty after trimming. login then
 * posts a request built from UserConfig login params and packed by ReqPackage. On success the
 * session info goes into UserConfig, and the token, phone, chat username and head image URL are
 * written to the express preferences that other screens read. MainActivity then replaces this
 * screen.
 */
package com.mivalio.express.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mivalio.express.R;
import com.mivalio.express.comm.Constant;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.comm.UserConfig;
import com.mivalio.express.model.LoginInfo;
import com.mivalio.express.net.ManagerRequest;
import com.mivalio.express.net.ReqPackage;
import com.mivalio.express.net.response.LoginResponse;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_password;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	private void init() {
		// The request queue belongs to this screen and is built on the application context.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the login button is registered, so every click here is a login attempt.
		String phone = et_phone.getText().toString().trim();
		String pwd = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
			ToastUtil.doToast(this, "请输入手机号和密码");
			return;
		}
		login(phone, pwd);
	}

	private void login(final String phone, String pwd) {
		showCustomDialog("正在登录...");
		UserConfig.LoginParams params = UserConfig.getInstance().createLogin(phone, pwd);
		String body = new ReqPackage(params).packetParam();
		mQueue.add(new ManagerRequest<LoginResponse>(Request.Method.POST, Constant.URL + params.getUrl(),
				LoginResponse.class, body, new Response.Listener<LoginResponse>() {
					@Override
					public void onResponse(LoginResponse resp) {
						dismissCustomDialog();
						// Login params are cleared on both success and error, so each attempt
						// builds fresh ones through createLogin.
						UserConfig.getInstance().clearLoginParams();
						// Any result code other than RS_OK shows the server's message and stays on
						// this screen.
						if (!Constant.RS_OK.equals(resp.getResCode())) {
							ToastUtil.doToast(LoginActivity.this, resp.getResMsg());
							return;
						}
						LoginInfo info = resp.getData();
						UserConfig.getInstance().setSession(info);
						// commit writes synchronously, so these values are in place before
						// MainActivity starts.
						getSharedPreferences("express", MODE_PRIVATE).edit().putString("token", resp.getToken())
								.putString("username", phone).putString("username_hx", info.getUsername())
								.putString("headimgurl", info.getAllHead_img()).commit();
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						// finish takes login off the back stack, so pressing back on the main
						// screen does not return here.
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissCustomDialog();
						UserConfig.getInstance().clearLoginParams();
						ToastUtil.doToast(LoginActivity.this, "登录失败，请检查网络");
					}
				}));
	}
}

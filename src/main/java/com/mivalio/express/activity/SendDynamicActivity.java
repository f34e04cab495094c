/*
 * Publishes a text post for the logged-in user. The token is read once in onCreate. The send
 * button rejects empty content, then sendDynamic posts the token and text. On code "1" it toasts,
 * broadcasts the home feed's refresh action and closes. Every other outcome, including a network
 * error or an unparsable reply, shows the same failure toast and keeps the screen open so the text
 * can be sent again.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.fragment.HomeFragment;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态
 */
public class SendDynamicActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText et_content;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_dynamic);
		mContext = this;
		token = getSharedPreferences("express", MODE_PRIVATE).getString("token", null);
		init();
	}

	private void init() {
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_send:
			// Trimming strips surrounding whitespace both for the emptiness check and from the
			// text that is actually sent.
			String content = et_content.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				ToastUtil.doToast(mContext, "请输入动态内容", false);
				// Returning here skips the request, so nothing is sent and the screen stays open.
				return;
			}
			sendDynamic(content);
			break;
		}
	}

	private void sendDynamic(String content) {
		// The dialog shows until either callback dismisses it, which each does before anything
		// else.
		showCustomDialog("正在发布，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("content", content);
		BDVolleyHttp.postString(URLS.FINDDYNAMICRELEASE, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
				ToastUtil.doToast(mContext, "发布失败", false);
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.optString("code"))) {
						ToastUtil.doToast(mContext, "发布成功", false);
						// 通知动态列表刷新
						BaseApplication.getApp().sendBroadCast(mContext, HomeFragment.BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH);
						finish();
					} else {
						ToastUtil.doToast(mContext, "发布失败", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "发布失败", false);
				}
			}
		});
	}
}

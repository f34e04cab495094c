/*
 * Collects feedback text, capped at 1000 characters with a live counter, and posts it with the
 * stored token to URLS.FEEDBACK. A TextWatcher keeps the counter in step and cuts back any text
 * over the cap around the cursor. Submitting rejects empty content, posts it, and closes the
 * screen when the server returns code "1".
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_content;
	private Context mContext;
	private String content;
	private String token;
	private TextView tv_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext = this;
		SharedPreferences sharedPreferences = getSharedPreferences("express",
				Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", null);
		initViews();
	}

	private void initViews() {
		et_content = (EditText) findViewById(R.id.et_content);
		tv_num = (TextView) findViewById(R.id.tv_num);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		et_content.addTextChangedListener(new TextWatcher() {

			// Saved in onTextChanged so afterTextChanged can compare the new length with the cap.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			// The maximum number of characters allowed.
			private int num = 1000;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 显示当前字数
				int number = s.length();
				// Set before trimming, so it may briefly show a count over 1000; the pass
				// triggered by setText then shows 1000.
				tv_num.setText(number + "");
				/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
				selectionStart = et_content.getSelectionStart();
				selectionEnd = et_content.getSelectionEnd();
				// When over the limit, the characters beyond it just before the cursor are
				// removed. For example, typing the 1001st character at index 1000 deletes range
				// 1000..1001 and puts the cursor back at 1000; a paste is cut back the same way.
				if (temp.length() > num) {
					int tempSelection = selectionEnd - (temp.length() - num);
					s.delete(tempSelection, selectionEnd);
					// setText triggers afterTextChanged again, now at 1000 characters, so that
					// pass removes nothing.
					et_content.setText(s);
					et_content.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.confirm_btn:
			// Trimming turns whitespace-only input into an empty string before the emptiness
			// check.
			content = et_content.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				ToastUtil.doToast(mContext, "请填写反馈建议");
			} else {
				submitFeedback();
			}
			break;
		}
	}

	private void submitFeedback() {
		showCustomDialog("正在提交...");
		Map<String, Object> params = new HashMap<String, Object>();
		// 获取token
		params.put("token", token);
		// 反馈内容
		params.put("content", content);
		BDVolleyHttp.postString(URLS.FEEDBACK, params,
				new BDListener<String>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only the dialog closes on a network error; the text stays so the user
						// can retry.
						dismissCustomDialog();
					}

					@Override
					public void onResponse(String response) {
						dismissCustomDialog();

						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.optString("code");
							// Code "1" shows thanks and closes the screen; any other code only
							// closes the dialog, with no toast.
							if (code != null && "1".equals(code)) {
								ToastUtil.doToast(mContext, "提交成功！感谢您的宝贵建议");
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Only a reply that is not JSON shows the failure toast.
							ToastUtil.doToast(mContext, "提交失败");
						}
					}
				});
	}
}

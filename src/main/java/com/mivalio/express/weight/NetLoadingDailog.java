/*
 * Untitled waiting dialog with one message line. loading shows it with the given text or a
 * default, and dismissDialog hides it; both check isShowing, so repeated calls never show it twice
 * or dismiss it twice.
 */
package com.mivalio.express.weight;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.mivalio.express.R;

/**
 * 加载等待框
 */
public class NetLoadingDailog extends Dialog {
	private TextView tv_msg;

	public NetLoadingDailog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		// A touch outside leaves it open; the back key still cancels it, because setCancelable is
		// left unchanged.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Shows the dialog with the default text, the same as loading().
	 */
	public void isShow() {
		loading(null);
	}

	public void loading() {
		loading(null);
	}

	public void loading(String msg) {
		// Both null and "" give the default text.
		tv_msg.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
		if (!isShowing()) {
			show();
		}
	}

	public void dismissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}

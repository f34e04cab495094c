/*
 * Base for screens that use one reusable loading dialog: showCustomDialog creates it on first use
 * and updates its message, and dismissCustomDialog does nothing before a dialog exists.
 */
package com.mivalio.express.activity;

import android.app.Activity;

import com.mivalio.express.weight.NetLoadingDailog;

/**
 * <p>功能描述</p>
 * <p>页面基类：等待框</p>
 */
public class BaseActivity extends Activity {
	protected NetLoadingDailog dlgLoad;// 等待框

	protected void showCustomDialog(String msg) {
		if (dlgLoad == null) {
			dlgLoad = new NetLoadingDailog(this);
		}
		dlgLoad.loading(msg);
	}

	protected void dismissCustomDialog() {
		if (dlgLoad != null) {
			dlgLoad.dismissDialog();
		}
	}
}

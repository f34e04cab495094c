package com.mivalio.express.activity;

public class MyWalletActivity extends BaseActivity {
	public static boolean needRefresh = false;
}

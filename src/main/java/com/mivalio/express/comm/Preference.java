package com.mivalio.express.comm;

import com.mivalio.express.BaseApplication;

/**
 * <p>功能描述</p>
 * <p>读取"express"共享配置</p>
 */
public class Preference {
	public static String getString(String key) {
		return BaseApplication.getApp().getShared().getString(key, "");
	}
}

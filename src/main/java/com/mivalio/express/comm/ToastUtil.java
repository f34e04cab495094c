package com.mivalio.express.comm;

import android.content.Context;
import android.widget.Toast;

/**
 * <p>功能描述</p>
 * <p>Toast提示</p>
 */
public class ToastUtil {
	public static void doToast(Context context, String msg) {
		doToast(context, msg, false);
	}

	/** isLong: true为Toast.LENGTH_LONG，false为Toast.LENGTH_SHORT */
	public static void doToast(Context context, String msg, boolean isLong) {
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}

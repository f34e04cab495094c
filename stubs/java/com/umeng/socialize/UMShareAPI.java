// Stand-in for the Umeng share SDK (com.umeng.socialize). No share platform is linked in here, so there is
// never a share result to hand on: onActivityResult does nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/**
	 * Empty here, whereas Umeng's UMShareAPI passes the result on to the share platform's handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

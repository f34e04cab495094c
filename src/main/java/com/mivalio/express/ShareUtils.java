/*
 * Hands a title and a plain-text body to the system share chooser through ACTION_SEND. The title
 * serves both as the message subject and as the chooser heading. The instance is a lazily created
 * singleton with no state.
 */
package com.mivalio.express;

import android.app.Activity;
import android.content.Intent;

/**
 * <p>功能描述</p>
 * <p>分享：把标题和内容（调用方已在内容里带上链接）交给系统的分享面板</p>
 */
public class ShareUtils {
	private static ShareUtils instance;

	public static synchronized ShareUtils getInstance() {
		if (instance == null) {
			instance = new ShareUtils();
		}
		return instance;
	}

	public void openBan(Activity activity, int type, String title, String content, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}

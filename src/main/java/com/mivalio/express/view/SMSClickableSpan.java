/*
 * Clickable text span that starts SendSMSTemplateActivity from the context it was built with.
 */
package com.mivalio.express.view;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivalio.express.activity.SendSMSTemplateActivity;

/**
 * 短信输入框中"短信模板"链接，点击打开短信模板列表
 */
public class SMSClickableSpan extends ClickableSpan {
	/**
	 * Used both to build the Intent and to start the activity.
	 */
	private final Context mContext;

	public SMSClickableSpan(String text, Context context) {
		this.mContext = context;
	}

	@Override
	public void onClick(View widget) {
		mContext.startActivity(new Intent(mContext, SendSMSTemplateActivity.class));
	}
}

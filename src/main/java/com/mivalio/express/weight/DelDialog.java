/*
 * Untitled confirm dialog showing a message and two buttons whose labels the caller passes. One
 * View.OnClickListener, set through setOnClickListener, receives clicks from both buttons, so it
 * tells them apart by view id (btn_canncel or btn_ok).
 */
package com.mivalio.express.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivalio.express.R;

/**
 * 确认对话框：消息加上取消(btn_canncel)和确定(btn_ok)两个按钮，点击交给调用者的监听
 */
public class DelDialog extends Dialog {
	private Button btn_canncel;
	private Button btn_ok;

	public DelDialog(Context context, String msg, String cancel, String ok) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_del);
		((TextView) findViewById(R.id.tv_msg)).setText(msg);
		btn_canncel = (Button) findViewById(R.id.btn_canncel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_canncel.setText(cancel);
		btn_ok.setText(ok);
	}

	/**
	 * Only sets the button listeners; nothing here dismisses the dialog, so that is left to the
	 * listener.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		btn_canncel.setOnClickListener(listener);
		btn_ok.setOnClickListener(listener);
	}
}

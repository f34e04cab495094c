/*
 * Untitled dialog that shows a list of strings, one per row, through an ArrayAdapter over the
 * item_pay_help layout, and passes row clicks to the listener given to setOnItemClickLitener. The
 * constructor inflates the layout and finds the list, which the other methods then use.
 */
package com.mivalio.express.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivalio.express.R;

import java.util.List;

/**
 * 菜单对话框：每行一个选项，点击交给调用者的 OnItemClickListener
 */
public class PayHelpDialog extends Dialog {
	private ListView mListView;

	public PayHelpDialog(Context context) {
		super(context);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pay_help);
		mListView = (ListView) findViewById(R.id.lv_menu);
	}

	public void setData(List<String> data) {
		// Each string is bound into tv_name inside the row layout; a new call replaces the whole
		// adapter.
		mListView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_pay_help, R.id.tv_name, data));
	}

	public void setOnItemClickLitener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}
}

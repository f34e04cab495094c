/*
 * Message screen with three tabs. Each tab replaces the content area with a newly built fragment,
 * so switching tabs discards the previous fragment's state. init opens the direct-message tab by
 * calling onClick with that tab's view.
 */
package com.mivalio.express.activity;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivalio.express.R;
import com.mivalio.express.fragment.DirectMsgFragment;
import com.mivalio.express.fragment.GiveMeMsgFragment;
import com.mivalio.express.fragment.SystemMsgFragment;

/**
 * 消息：动态消息、系统通知、私信三个标签，各显示一个 Fragment
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		init();
	}

	private void init() {
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_direct), (TextView) findViewById(R.id.tv_system),
				(TextView) findViewById(R.id.tv_give_me) };
		findViewById(R.id.iv_back).setOnClickListener(this);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		onClick(tabs[0]);
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			return;
		case R.id.tv_system:
			fragment = new SystemMsgFragment();
			break;
		case R.id.tv_give_me:
			fragment = new GiveMeMsgFragment();
			break;
		// The default branch covers tv_direct, the first tab.
		default:
			fragment = new DirectMsgFragment();
			break;
		}
		for (TextView tab : tabs) {
			// Tabs are compared to the clicked view by identity, so only the clicked tab is
			// highlighted.
			tab.setTextColor(tab == v ? Color.parseColor("#1565C0") : Color.parseColor("#222222"));
		}
		getFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
	}
}

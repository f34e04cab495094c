/*
 * Dynamic feed screen with two tabs that share the fl_content container. init opens the all tab.
 * Each tab's fragment is added the first time it is selected and after that is only hidden or
 * shown, so both lists keep their state. showTab also recolours the two tab labels.
 */
package com.mivalio.express.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivalio.express.R;
import com.mivalio.express.fragment.FindAllDynamicFragment;
import com.mivalio.express.fragment.FindFriendDynamicFragment;

/**
 * 动态：全部/好友两个标签，各自一个列表Fragment
 */
public class FindDynamicActivityTwo extends BaseActivity implements View.OnClickListener {
	private TextView tv_all, tv_friend;
	private Fragment allFragment, friendFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_dynamic_two);
		init();
	}

	private void init() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_release).setOnClickListener(this);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_friend = (TextView) findViewById(R.id.tv_friend);
		tv_all.setOnClickListener(this);
		tv_friend.setOnClickListener(this);
		showTab(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_release:// 发动态
			startActivity(new Intent(this, SendDynamicActivity.class));
			break;
		case R.id.tv_all:
			showTab(true);
			break;
		case R.id.tv_friend:
			showTab(false);
			break;
		}
	}

	/** 切换标签：第一次显示时才创建Fragment，之后只隐藏/显示，两个列表都保留并各自接收刷新广播 */
	private void showTab(boolean all) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Only the tab being shown is created; the other fragment stays null until its tab is
		// first chosen.
		if (all && allFragment == null) {
			allFragment = new FindAllDynamicFragment();
			ft.add(R.id.fl_content, allFragment);
		} else if (!all && friendFragment == null) {
			friendFragment = new FindFriendDynamicFragment();
			ft.add(R.id.fl_content, friendFragment);
		}
		// Hide and show are applied to every fragment that exists, including one added earlier in
		// this same transaction.
		if (allFragment != null) {
			if (all) ft.show(allFragment); else ft.hide(allFragment);
		}
		if (friendFragment != null) {
			if (all) ft.hide(friendFragment); else ft.show(friendFragment);
		}
		ft.commit();
		// The selected label gets the highlight colour and the other label gets grey.
		tv_all.setTextColor(all ? Color.parseColor("#1565C0") : Color.parseColor("#666666"));
		tv_friend.setTextColor(all ? Color.parseColor("#666666") : Color.parseColor("#1565C0"));
	}
}

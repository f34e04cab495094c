/*
 * Main screen with home, find and me tabs, matched by index between mTabs and mFragments. setTab
 * keeps exactly one fragment visible and creates each one on first use. The screen registers with
 * VersionInfo for new-version callbacks, starts a check in onCreate and unregisters in onDestroy.
 * A callback is posted through mHandler before any dialog is shown.
 */
package com.mivalio.express.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mivalio.express.R;
import com.mivalio.express.fragment.CenterFragment;
import com.mivalio.express.fragment.FindFragment;
import com.mivalio.express.fragment.HomeFragment;
import com.mivalio.express.model.VersionInfo;
import com.mivalio.express.net.URLS;

/**
 * 主页：首页、发现、我 三个标签，启动时检查新版本
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, VersionInfo.NewVersionListener {

	/**
	 * Slot i holds the fragment for mTabs[i] and stays null until that tab is first shown.
	 */
	private final Fragment[] mFragments = new Fragment[3];
	private View[] mTabs;
	private VersionInfo mVersion;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabs = new View[] { findViewById(R.id.ll_tab_home), findViewById(R.id.ll_tab_find), findViewById(R.id.ll_tab_me) };
		for (View tab : mTabs) {
			tab.setOnClickListener(this);
		}
		setTab(0);
		mVersion = VersionInfo.instance(getApplicationContext(), false);
		mVersion.addListener(this);
		mVersion.checkNew();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			// The clicked view is compared by identity against the three tab views to find its
			// index.
			if (mTabs[i] == v) {
				setTab(i);
			}
		}
	}

	/** 显示第index个标签，其余隐藏；第一次显示时创建 */
	private void setTab(int index) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			// Only the chosen index is marked selected, which drives the tab's highlighted look.
			mTabs[i].setSelected(i == index);
			if (i != index) {
				if (mFragments[i] != null) {
					ft.hide(mFragments[i]);
				}
			} else if (mFragments[i] == null) {
				// Index 0 is home, 1 is find, and any other index is the me tab.
				mFragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new FindFragment() : new CenterFragment();
				ft.add(R.id.fl_content, mFragments[i]);
			} else {
				ft.show(mFragments[i]);
			}
		}
		ft.commit();
	}

	@Override
	public void update(boolean isUpdate) {
	}

	/** 在检查线程里回调，转到主线程提示 */
	@Override
	public void update(final int newVersionCode, final boolean isForce) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog appears only for a strictly higher version code, e.g. 12 against a
				// current 11, and not while the activity is finishing.
				if (newVersionCode > mVersion.getVersionCode() && !isFinishing()) {
					showNewVersion(newVersionCode, isForce);
				}
			}
		});
	}

	private void showNewVersion(int newVersionCode, boolean isForce) {
		// A forced update makes the dialog non-cancellable and drops the later button, leaving
		// only the update action. That action opens the path under URLS.HEAD in whatever app
		// handles the URL.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("发现新版本")
				.setMessage("当前版本 " + mVersion.getVersionCode() + "，最新版本 " + newVersionCode + "，是否更新？")
				.setCancelable(!isForce)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLS.HEAD + mVersion.getPath())));
					}
				});
		if (!isForce) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener stops VersionInfo from calling back into a destroyed activity.
		mVersion.removerListener(this);
	}
}

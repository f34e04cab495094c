// Stand-in for Easemob's easeui kit (EaseBaseActivity): a plain Activity whose
// getSupportFragmentManager() is the framework FragmentManager.
package com.easemob.easeui.ui;

import android.app.Activity;
import android.app.FragmentManager;

public class EaseBaseActivity extends Activity {
	/**
	 * Returns the framework FragmentManager. easeui's EaseBaseActivity is a FragmentActivity, so
	 * there this call gives the support-library manager.
	 */
	public FragmentManager getSupportFragmentManager() {
		return getFragmentManager();
	}
}

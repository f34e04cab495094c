/*
 * Checks the main screen's three tabs and its new-version notice. Tab switches run as fragment
 * transactions, so each click is followed by idle before the visible fragment is looked up. The
 * second test changes the server's version record directly and drives VersionInfo without a
 * screen. It checks that a non-numeric version code is reported only as an error.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivalio.express.R;
import com.mivalio.express.fragment.CenterFragment;
import com.mivalio.express.fragment.FindFragment;
import com.mivalio.express.fragment.HomeFragment;
import com.mivalio.express.model.VersionInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivityTest extends MeBase {

	/**
	 * Starts from the fragment in fl_content and takes the last one that is not hidden, because
	 * tabs are hidden and shown rather than replaced.
	 */
	private static Fragment shown(MainActivity a) {
		Fragment f = a.getFragmentManager().findFragmentById(R.id.fl_content);
		for (Fragment g : a.getFragmentManager().getFragments()) {
			if (!g.isHidden()) {
				f = g;
			}
		}
		return f;
	}

	@Test
	public void threeTabsAndTheNewVersionNotice() throws Exception {
		login("13800000001", "123456");
		MainActivity a = start(MainActivity.class);
		assertTrue(shown(a) instanceof HomeFragment);
		assertTrue(a.findViewById(R.id.ll_tab_home).isSelected());

		a.findViewById(R.id.ll_tab_find).performClick();
		idle();
		assertTrue(shown(a) instanceof FindFragment);
		a.findViewById(R.id.ll_tab_me).performClick();
		idle();
		assertTrue(shown(a) instanceof CenterFragment);
		assertTrue(a.findViewById(R.id.ll_tab_me).isSelected());
		assertFalse(a.findViewById(R.id.ll_tab_home).isSelected());
		a.findViewById(R.id.ll_tab_home).performClick();
		idle();
		assertTrue(shown(a) instanceof HomeFragment);
		// Three fragments after visiting every tab, including home twice, shows each tab's
		// fragment is created once and then reused.
		assertEquals(3, a.getFragmentManager().getFragments().size());

		// the manifest says versionCode 1, the stand-in offers 2
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本 1，最新版本 2，是否更新？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void aVersionCodeThatIsNoNumberIsACheckErrorAndNoNewVersion() throws Exception {
		((JsonObject) state("version")).addProperty("versionCode", "2.1");
		// Destroying the current instance first makes the next instance call build one that reads
		// the changed record.
		VersionInfo.instance(RuntimeEnvironment.getApplication(), false).destory();
		VersionInfo v = VersionInfo.instance(RuntimeEnvironment.getApplication(), false);
		// A synchronized list, because the listener adds to it while the test thread polls it.
		List<String> told = Collections.synchronizedList(new ArrayList<>());
		VersionInfo.NewVersionListener l = new VersionInfo.NewVersionListener() {
			public void update(boolean isError) {
				told.add("error " + isError);
			}

			public void update(int newVersionCode, boolean isForce) {
				told.add("new " + newVersionCode);
			}
		};
		v.addListener(l);
		v.checkNew();
		waitFor(() -> !told.isEmpty());
		v.removerListener(l); // waits for the check to finish telling its listeners
		// Exactly one call, the error with true, and no new-version call: "2.1" is neither
		// accepted nor cut down to 2.
		assertEquals(Arrays.asList("error true"), told);
		assertFalse(v.isChecking());
		v.destory();
	}
}

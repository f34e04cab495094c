/*
 * Launch check run as a test: it opens the login screen against the local test server, saves a PNG
 * of it and prints its visible texts. Only when the phone system property is set does it fill the
 * login form and wait until login finishes or a toast appears. It then builds MainActivity from
 * the intent login started and waits for the hot list adapter, the ad images and the version check
 * before the second screenshot. Finally it prints the message of any AlertDialog that was shown.
 */
package com.mivalio.express;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.express.activity.LoginActivity;
import com.mivalio.express.activity.MainActivity;
import com.mivalio.express.model.VersionInfo;
import com.mivalio.express.view.ImageCycleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stand-in backend and the launcher screen under Robolectric,
 * saves a screenshot under target/ and prints the texts on screen. With -Dphone=... -Dpwd=... it logs in
 * and does the same for the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in backend on " + server.baseUrl());
		LoginActivity login = start(LoginActivity.class);
		show(login, "login");
		String phone = System.getProperty("phone");
		// Without a phone property the run stops after the login screenshot.
		if (phone == null) {
			return;
		}
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("pwd", ""));
		login.findViewById(R.id.btn_login).performClick();
		// Either result ends the wait: a successful login finishes LoginActivity, and a refusal
		// shows a toast.
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		Intent next = nextStarted(login);
		// No started intent means login did not move on, so the toast text is printed as the
		// reason.
		if (next == null) {
			System.out.println("== login refused: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView hot = main.findViewById(R.id.yListView);
		ImageCycleView ads = main.findViewById(R.id.ad_view);
		// Each of these loads asynchronously, and a screenshot taken before all three would miss
		// content; the wait lasts until VersionInfo no longer reports checking.
		waitFor(() -> hot.getAdapter() != null && ads.getChildCount() > 0
				&& !VersionInfo.instance(main, false).isChecking());
		show(main, "main");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("== dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
		}
	}

	private static void show(Activity a, String name) throws Exception {
		// Runs pending main-looper tasks so the drawing reflects every update already posted.
		idle();
		View root = a.getWindow().getDecorView();
		// createBitmap throws for a zero width or height, which a root that was never laid out
		// would have, so each side is at least 1.
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The build.dir property replaces the default target directory, and mkdirs creates it when
		// missing.
		File out = new File(System.getProperty("build.dir", "target"), "screen-" + name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("== " + a.getClass().getSimpleName() + " (screenshot: " + out.getPath() + ")");
		System.out.print(texts(root));
	}
}

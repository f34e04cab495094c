/*
 * Base for Robolectric tests. A static initializer starts StubServer once per JVM and sets its URL
 * as the express.server system property. Each test then starts from a reset server, and helpers
 * log in over HTTP, start activities, pump the main looper until a condition holds and collect
 * visible texts. Network answers arrive on the main looper, so tests call waitFor or idle after
 * any action that reaches the server.
 */
package com.mivalio.express;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.server.StubServer;

/** Starts the stand-in backend once on 127.0.0.1 and points the app at it (before any app class reads it). */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
	protected static final StubServer server;
	static {
		try {
			// Port 0 lets the OS pick a free port; baseUrl and port then report the chosen one.
			server = StubServer.start(0);
		} catch (java.io.IOException e) {
			// A static initializer cannot throw the checked IOException, so it is wrapped. The
			// class then fails to load and every test in it errors.
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("express.server", server.baseUrl());
	}

	@Before
	public void resetServer() {
		// Runs before every test method, so each test starts from the server's reset state rather
		// than from what an earlier test left.
		server.reset();
	}

	/** The stand-in's in-memory state; while a test holds its lock, the stand-in answers nothing. */
	protected static Object store() throws Exception {
		// store is private, so it is read by reflection and returned as a plain Object.
		Field f = server.getClass().getDeclaredField("store");
		f.setAccessible(true);
		return f.get(server);
	}

	/** Logs in on the stand-in over HTTP and keeps the token where the screens read it. */
	protected String login(String phone, String pwd) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/smartCity/login").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"base\":{\"proNo\":\"user/login\"},\"body\":{\"tel\":\"" + phone + "\",\"pwd\":\"" + pwd + "\"}}")
					.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			JsonObject obj = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			// The token is read from the top-level token key; a reply without it throws and fails
			// the test.
			String token = obj.get("token").getAsString();
			// commit writes synchronously, so a screen started right after this already finds the
			// token and username.
			BaseApplication.getApp().getShared().edit().putString("token", token).putString("username", phone).commit();
			return token;
		}
	}

	/** Runs the main looper until the condition holds (Volley answers on it), for at most 10 s. */
	protected static void waitFor(BooleanSupplier done) {
		// 10000 ms deadline from now.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Pending main-looper work, such as posted network replies, runs before each check, so
			// the condition can become true.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The 20 ms pause between rounds gives background threads time to post their
				// results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		// setup() drives the activity through create, start, post-create, resume and visible.
		return c.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// Builds an explicit Intent for cls from the application context.
		return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
	}

	/** All texts of TextViews under a view, joined by newlines. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not VISIBLE is skipped together with all its descendants, so hidden
		// images in ImageCycleView and hidden XListView hints leave no text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out. EditText is a TextView, so typed input is included.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	protected static Intent nextStarted(Activity a) {
		// getNextStartedActivity removes the intent it returns. A second call gives the next one
		// or null, which tests use to assert that nothing else was started.
		return shadowOf(a).getNextStartedActivity();
	}

	protected static void idle() {
		// Runs the main-looper tasks that are already due.
		ShadowLooper.idleMainLooper();
	}
}

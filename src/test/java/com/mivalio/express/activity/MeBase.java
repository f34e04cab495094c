/*
 * Gives the Me-area tests two direct lines to the local test server. api posts a form to index.php
 * with the route in r. state reads a named private field of the server's store by reflection and
 * returns the live object.
 */
package com.mivalio.express.activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivalio.express.TestBase;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Helpers for the Me-area tests: a direct call to the stand-in's API and a look at its state. */
abstract class MeBase extends TestBase {

	/** POSTs route with the pairs key, value, ... as a form and returns the JSON reply. */
	static JsonObject api(String route, String... kv) throws Exception {
		StringBuilder form = new StringBuilder("r=" + route);
		// Arguments are taken in pairs, so an odd count throws at kv[i + 1]. Only the values are
		// URL-encoded, so keys must already be plain.
		for (int i = 0; i < kv.length; i += 2) {
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/index.php").openConnection();
		// setDoOutput makes the connection a POST with the form as its body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** A part of the stand-in's state that no route shows (e.g. "feedback"). */
	static Object state(String name) throws Exception {
		Object store = store();
		// getDeclaredField looks only at the store's own class, so a field declared in a
		// superclass is not found.
		Field g = store.getClass().getDeclaredField(name);
		g.setAccessible(true);
		// The value is the server's own object, so changing it changes what later routes return.
		return g.get(store);
	}
}

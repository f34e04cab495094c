// Stand-in for the BDVolleyHttp helper library (com.boredream.volley). It sends real requests through
// Volley (com.android.volley): GET with the params as a URL-encoded query string, POST as a URL-encoded
// form (values as String.valueOf, null values left out). The body is read as UTF-8 and the listener is
// called on the main thread.
package com.boredream.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mivalio.express.BaseApplication;

public class BDVolleyHttp {
	private static RequestQueue queue;

	private static synchronized RequestQueue getQueue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(BaseApplication.getApp());
		}
		return queue;
	}

	public static void getString(String url, BDListener<String> listener) {
		send(Request.Method.GET, url, null, listener);
	}

	public static void getString(String url, Map<String, Object> params, BDListener<String> listener) {
		StringBuilder sb = new StringBuilder(url);
		char sep = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, String> e : toStrings(params).entrySet()) {
			sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			sep = '&';
		}
		send(Request.Method.GET, sb.toString(), null, listener);
	}

	public static void postString(String url, Map<String, Object> params, BDListener<String> listener) {
		send(Request.Method.POST, url, toStrings(params), listener);
	}

	private static Map<String, String> toStrings(Map<String, Object> params) {
		Map<String, String> out = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() != null) {
				out.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return out;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static void send(int method, String url, final Map<String, String> form, BDListener<String> listener) {
		StringRequest request = new StringRequest(method, url, listener, listener) {
			@Override
			protected Map<String, String> getParams() {
				return form;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				return Response.success(new String(response.data, StandardCharsets.UTF_8),
						HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// Many calls share one URL and differ only in the form, so replies are never cached.
		request.setShouldCache(false);
		getQueue().add(request);
	}
}

// Stand-in for the BDVolleyHttp helper library (com.boredream.volley): one listener for both the
// Volley reply (onResponse) and the Volley error (onErrorResponse).
package com.boredream.volley;

import com.android.volley.Response;

public interface BDListener<T> extends Response.Listener<T>, Response.ErrorListener {
}

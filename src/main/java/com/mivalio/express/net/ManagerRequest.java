/*
 * Sends one Volley request whose body is a prepared string, and uses Gson to turn the JSON reply
 * into an object of the class given at construction. Volley calls parseNetworkResponse on a worker
 * thread, then calls deliverResponse on the main thread with the parsed object; a parse failure
 * goes to the error listener instead. A login reply gets extra handling: the session cookie from
 * its Set-Cookie header is saved in UserConfig. Any reply whose result code is "7" opens
 * LoginActivity before it reaches the listener.
 */
package com.mivalio.express.net;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.activity.LoginActivity;
import com.mivalio.express.comm.BaseUtils;
import com.mivalio.express.comm.UserConfig;
import com.mivalio.express.net.response.BaseResponse;
import com.mivalio.express.net.response.LoginResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>功能描述</p>
 * <p>网络请求</p>
 */
public class ManagerRequest<T> extends Request<T> {

    /**
     * Charset for request.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("text/xml; charset=%s", PROTOCOL_CHARSET);

    private final Response.Listener<T> mListener;
    private final String mRequestBody;

    /**
     * Returned as is by getHeaders, so putHeader calls must happen before the request is queued
     * for them to be sent.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Class<T> mJavaClass;
    private Gson mGson = new Gson();

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method The HTTP method to use
     * @param url URL of the request to make
     * @param clazz Reflection class of the java class
     * @param requestBody A String that would be serialized as request's body
     * @param listener Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public ManagerRequest(int method, String url, Class<T> clazz, String requestBody, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {

        super(method, url, errorListener);

        mJavaClass = clazz;
        mListener = listener;
        mRequestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        // The cast requires T to be a BaseResponse type; any other class fails here with
        // ClassCastException.
        if ("7".equals(((BaseResponse) response).getResCode())) {
            Intent intent = new Intent(BaseApplication.getApp(), LoginActivity.class);
            // The activity is started from the application context, which has no task of its own,
            // so NEW_TASK is required; the listener still receives the response afterwards.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getApp().startActivity(intent);
        }
        mListener.onResponse(response);
    }

    /**
     * @return headers
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * @param response The raw JSON response from the network
     * @return The parsed response, or a parse error.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result = null;
        try {
            // parseCharset takes the charset from Content-Type and falls back to Volley's default
            // when it is absent; an unknown charset name throws UnsupportedEncodingException,
            // which is reported as a ParseError.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("response", jsonString);

            T parsedGSON = mGson.fromJson(jsonString, mJavaClass);
            // Gson returns null for an empty body, so this turns that case into a ParseError
            // instead of a null success.
            if (parsedGSON == null) {
                throw new JsonSyntaxException("empty response");
            }
            if (parsedGSON instanceof LoginResponse) {
                LoginResponse resp = (LoginResponse) parsedGSON;
                String cooker = BaseUtils.findToken(response.headers.get("Set-Cookie"));
                // The cookie is stored only when a token was found and the login result code is
                // "0". A token lacking userToken or uid on a successful login is thrown as
                // UnsupportedEncodingException to reach the ParseError path below.
                if (!TextUtils.isEmpty(cooker) && "0".equals(resp.getResCode())) {
                    if (cooker.contains("userToken") && cooker.contains("uid")) {
                        UserConfig.getInstance().setCooker(cooker);
                    } else {
                        throw new UnsupportedEncodingException();
                    }

                }
            }
            result = Response.success(parsedGSON, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    /**
     * @return content type
     */
    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * @return Request Body
     */
    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            // A null body string yields a null byte array, so Volley sends no body.
            if (mRequestBody != null) {
                body = mRequestBody.getBytes(PROTOCOL_CHARSET);
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody,
                    PROTOCOL_CHARSET);
        }
        return body;
    }

}

/*
 * Wraps one shared Apache HttpClient for blocking GET and POST calls. A static initializer builds
 * it once, with a thread-safe pooled connection manager for http on port 80 and https on port 443,
 * and default connection and read timeouts of 15000 ms. Each call then sets only a per-request
 * connection timeout, chosen by its boolean flag. Every method blocks the calling thread, so on
 * Android it must run off the main thread.
 */
package com.mivalio.express.net;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <p>功能描述</p>
 * <p>网络请求管理</p>
 */
public class LinkHelp {

    private static HttpClient sHttpClient = null;

    static {
        HttpParams params = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        // The thread-safe manager lets several threads share sHttpClient at once; each response's
        // entity must be read or consumed to return its connection to the pool.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        sHttpClient = new DefaultHttpClient(cm, params);
    }

    /**
     * <p>功能描述</p>
     * <p>post请求</p>
     * @param uri  请求地址
     * @param params  请求参数
     * @param requestForeground true 为保证连接成功，请求超时为15秒，false 为尽快得到结果，请求时间为3秒
     * @return 返回请求结果
     * @throws Exception 网络请求可能发生的异常
     */
    public static HttpResponse post(String uri, List<NameValuePair> params, boolean requestForeground) throws Exception {
        HttpPost httpPost = new HttpPost(uri);
        if (params != null) {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }

        // A fresh parameter set carries only the connection timeout, 15000 ms for foreground
        // requests or 3000 ms otherwise; the read timeout is not set here.
        HttpParams httpParams = new BasicHttpParams();
        if (requestForeground) {
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        } else {
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        }
        httpPost.setParams(httpParams);
        // Drops pooled connections whose keep-alive has run out before one is reused.
        sHttpClient.getConnectionManager().closeExpiredConnections();
        return  sHttpClient.execute(httpPost);
    }

    /**
     * <p>功能描述</p>
     * <p>post请求</p>
     * @param uri  请求地址
     * @param params  请求参数内容
     * @param mHttpClient 请求客户端
     * @return 请求返回结果
     * @throws Exception 网络请求可能发生的异常
     */
    public static HttpResponse post(String uri, List<NameValuePair> params, HttpClient mHttpClient) throws Exception {
        // Uses the caller's client instead of sHttpClient, so the shared pool and its default
        // timeouts do not apply here; the connection timeout is always 15000 ms.
        HttpPost httpPost = new HttpPost(uri);
        if (params != null) {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        httpPost.setParams(httpParams);
        HttpResponse resp = null;
        if (httpPost != null) {
            resp = mHttpClient.execute(httpPost);
        }
        return resp;
    }

    /**
     * <p>功能描述</p>
     * <p>get请求</p>
     * @param url  请求地址
     * @param needRequestTime true 为保证连接成功，请求超时为15秒，false 为尽快得到结果，请求时间为2秒
     * @return 请求返回结果
     * @throws Exception 网络请求可能发生的异常
     */
    public static HttpResponse get(String url, boolean needRequestTime) throws Exception {
        HttpGet httpGet = new HttpGet(url);
        HttpParams httpParams = new BasicHttpParams();
        if (needRequestTime) {
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        } else {
            // The fast path allows 2000 ms to connect, shorter than the 3000 ms used by the
            // background post.
            HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
        }
        httpGet.setParams(httpParams);
        return sHttpClient.execute(httpGet);
    }

    /**
     * <p>功能描述</p>
     * <p>关闭网络请求客户端</p>
     */
    public static void shutdownHttpClient() {
        // The field stays set and no new client is built, so call this only when no further
        // requests will go through this class.
        if (sHttpClient != null) {
            if (sHttpClient.getConnectionManager() != null) {
                sHttpClient.getConnectionManager().shutdown();
            }
        }
    }
}

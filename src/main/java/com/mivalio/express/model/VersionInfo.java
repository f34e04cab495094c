/*
 * Reads the installed app's version once, checks a server endpoint on a background thread for a
 * newer build, and reports the outcome to registered listeners. instance() hands out one shared
 * object. checkNew fetches and parses the version JSON and stores mIsNew and mVersionPath. Then,
 * under the listener list's lock, it clears the checking flag and calls each listener on that
 * worker thread, so listeners must move any interface work to the main thread themselves.
 */
package com.mivalio.express.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivalio.express.net.LinkHelp;
import com.mivalio.express.net.URLS;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>功能描述</p>
 * <p>版本信息管理
 * 完成apk版本号的获取，服务器上文件版本号的获取内容。监听apk版本更新的内容。</p>
 */
public class VersionInfo {

    /**
     * <p>功能描述</p>
     * <p>新版本监听接口，用于监听是否有新版本的更新情况</p>
     */
    public interface NewVersionListener {

        /**
         * <p>功能描述</p>
         * <p>版本检查结束</p>
         * @param isUpdate true 检查失败
         */
        public void update(boolean isUpdate);

        /**
         * Called only after a successful check whose server versionCode exceeds the local one, and
         * always after update(false); isForce is true unless IsMandatory is exactly "0".
         */
        public void update(int newVersionCode, boolean isForce);
    }

    /**
     * Created lazily by instance() without locking, and cleared by destory().
     */
    private static VersionInfo sVersion = null;

    /**
     * 本地版本号
     */
    private int mVersionCode;
    /**
     * 本地版本名字
     */
    private String mVersionName;
    /**
     * 是否为最新版本
     */
    private boolean mIsNew = true;
    /**
     * 是否正在检查版本
     */
    private boolean mIsChecking = false;
    /**
     * 如果有新版本，获取保存地址
     */
    private String mVersionPath;

    /**
     * Guarded by locking on the list itself everywhere it is read or changed, so registration from
     * other threads waits while listeners are being called.
     */
    private ArrayList<NewVersionListener> mListenerList = new ArrayList<VersionInfo.NewVersionListener>();

    private VersionInfo(Context ctnext, boolean checkNew) {
        PackageInfo packageInfo;
        try {
            packageInfo = ctnext.getPackageManager().getPackageInfo(ctnext.getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0, so any positive server code counts as newer; mVersionName stays
            // null in this case.
            mVersionCode = 0;
        }
        if (checkNew) {
            checkNew();
        }
    }

    public static VersionInfo instance(Context ctnext, boolean checkNew) {
        // Only the first call builds the object, so its checkNew flag alone decides whether a
        // check starts; the arguments of later calls are ignored.
        if (sVersion == null) {
            sVersion = new VersionInfo(ctnext, checkNew);
        }
        return sVersion;
    }

    /**
     * <p>描述</p>
     * <p>获取版本号</p>
     */
    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * <p>功能描述</p>
     * <p>获取新版本地址</p>
     */
    public String getPath() {
        return mVersionPath;
    }

    /**
     * <p>功能描述</p>
     * <p>是否最新版本</p>
     * @return true 最新版本
     */
    public boolean isNew() {
        return mIsNew;
    }

    /**
     * <p>功能描述</p>
     * <p>是否正在请求更新版本</p>
     * @return true 正在请求
     */
    public boolean isChecking() {
        return mIsChecking;
    }

    /**
     * <p>功能描述</p>
     * <p>获取app的版本名称</p>
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * <p>功能描述</p>
     * <p>检查app版本</p>
     */
    public void checkNew() {
        // Skips a second request while one is running; the flag is reset only in the notification
        // block at the end.
        if (mIsChecking) {
            return;
        }
        mIsChecking = true;
        new Thread(new Runnable() {
            int apkcode = -1;
            boolean isForce = false;

            @Override
            public void run() {
                // Stays true unless the reply parses with code "1", so a network failure, a
                // non-200 status, an empty body or bad JSON all reach listeners as update(true).
                boolean isError = true;
                String result = "";
                HttpResponse resp;
                try {
                    resp = LinkHelp.get(URLS.URLS_CHECK_VERSION, true);

                    if (resp != null) {
                        StatusLine status = resp.getStatusLine();
                        if (status.getStatusCode() == 200) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
                            StringBuilder sb = new StringBuilder();
                            String line = reader.readLine();
                            while (line != null) {
                                sb.append(line);
                                line = reader.readLine();
                            }
                            result = sb.toString();
                        } else {
                            // Releases the unread body so the pooled connection can be reused.
                            resp.getEntity().consumeContent();
                        }
                    }
                } catch (Exception ex) {
                }

                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonobject = new JSONObject(result);
                        String code = jsonobject.optString("code");
                        // Read before the code is compared, so a reply missing the data object
                        // becomes an error through the JSONException catch.
                        JSONObject jsoncontent = jsonobject.getJSONObject("data");
                        if (code != null && "1".equals(code)) {
                            isError = false;
                            String versionCode = jsoncontent.getString("versionCode");
                            String IsMandatory = jsoncontent.getString("IsMandatory");
                            isForce = !IsMandatory.equals("0");
                            apkcode = Integer.parseInt(versionCode);
                            // For example, a local code of 12 and a server versionCode of "13" set
                            // mIsNew true and lead to update(13, isForce); a server code of 12
                            // sets it false.
                            mIsNew = apkcode > mVersionCode;
                            mVersionPath = jsoncontent.getString("loadApkPath");
                        }

                    } catch (JSONException | NumberFormatException e) {
                        isError = true;
                    }

                }
                synchronized (mListenerList) {
                    mIsChecking = false;
                    for (NewVersionListener listener : mListenerList) {
                        listener.update(isError);
                        if (mIsNew && !isError) {
                            listener.update(apkcode, isForce);
                        }
                    }
                }

            }
        }).start();
    }

    public void addListener(NewVersionListener l) {
        synchronized (mListenerList) {
            if (!mListenerList.contains(l)) {
                mListenerList.add(l);
            }
        }
    }

    public void removerListener(NewVersionListener l) {
        synchronized (mListenerList) {
            if (mListenerList.contains(l)) {
                mListenerList.remove(l);
            }
        }
    }

    /**
     * A check already running keeps this object and finds the list empty when it finishes; the
     * next instance() call builds a fresh object.
     */
    public void destory() {
        sVersion = null;
        synchronized (mListenerList) {
            mListenerList.clear();
        }
    }
}

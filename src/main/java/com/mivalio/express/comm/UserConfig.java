/*
 * Keeps process-wide login state and the editable section list in a lazily created singleton.
 * createLogin records credentials, and setCooker plus setSession mark success; loginStatus derives
 * its result from those three fields. The section list is loaded from shared preferences on
 * creation and written back by saveSections.
 */
package com.mivalio.express.comm;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.model.LoginInfo;
import com.mivalio.express.model.SectionInfo;
import com.mivalio.express.net.param.BaseParams;

import java.util.List;

public class UserConfig {

	private static UserConfig instance;
	private final static String TAG=UserConfig.class.getSimpleName();
//登录
	public static enum LoginStatus {UNLOGIN, LOGIN, LOGINING} // 未登录、已登录、登录中
	/**
	 * A cookie and a session both present mean LOGIN; otherwise pending params mean LOGINING.
	 * unlogin leaves params in place, so the status reads LOGINING until clearLoginParams runs.
	 */
	public LoginStatus loginStatus() {
		return (!TextUtils.isEmpty(cooker) && session != null) ? LoginStatus.LOGIN:((params != null) ? LoginStatus.LOGINING:LoginStatus.UNLOGIN);
	}

	private String cooker;
	private LoginInfo session;
	private LoginParams params;
	private String street;
	private double latitude = 39.904965;
	private double longitude = 116.327764;
	
	
	/**
	 * This is an inner class, not a static one, so its instances belong to the singleton and are
	 * made through createLogin.
	 */
	public class LoginParams extends BaseParams {
		private final String tel;
		private final String pwd;

		public LoginParams(String tel, String pwd) {
			this.tel = tel;
			this.pwd = pwd;
		}

		@Override
		public String getProNo() {
			return "user/login";
		}

		@Override
		public String getUrl() {
			return "/smartCity/login";
		}

		public String getTel() {
			return this.tel;
		}

		public String getPwd() {
			return this.pwd;
		}
	}
	
	/**
	 * Synchronised so that two threads cannot create two instances. The constructor needs
	 * BaseApplication.getApp() to be available already.
	 */
	public static synchronized UserConfig getInstance() {
		if (instance == null) {
			instance = new UserConfig();
		}
		return instance;
	}

	private UserConfig() {
		SharedPreferences shared = BaseApplication.getApp().getShared();

		// On first run there is no stored value, so DEF_SECTION is parsed instead.
		sections = new Gson().fromJson(shared.getString(Constant.SharedKey.CONFIG_SECTION, Constant.DEF_SECTION), SectionList.class);
	}

	public void unlogin() {
		cooker = null;
		setSession(null);
		Log.e(TAG, "soucheng unlogin");
	}
	
	class SectionList {
		List<SectionInfo> sectionsList;
	}
	
	private final SectionList sections;
	/**
	 * Returns the live list, so edits made to it are what saveSections writes.
	 */
	public List<SectionInfo> getSections() {
		return sections.sectionsList;
	}
	
	public void saveSections() {
		SharedPreferences.Editor editor = BaseApplication.getApp().getShared().edit();
		// commit writes the preferences synchronously on the calling thread.
		editor.putString(Constant.SharedKey.CONFIG_SECTION, new Gson().toJson(sections)).commit();
	}

	public String getCooker() {
		return cooker;
	}

	public void setCooker(String cooker) {
		this.cooker = cooker;
		// Logs only whether the cookie is empty, never its value.
		Log.e("UserConfig", "cooker---" + (TextUtils.isEmpty(cooker) ? "empty" : "set"));
	}

	public LoginInfo getSession() {
		return session;
	}

	public void setSession(LoginInfo session) {
		this.session = session;
	}

	public LoginParams getParams() {
		return params;
	}

	public LoginParams createLogin(String userno, String pwd) {
		params = new LoginParams(userno, pwd);
		return params;
	}

	public void clearLoginParams() {
		params = null;
	}

}

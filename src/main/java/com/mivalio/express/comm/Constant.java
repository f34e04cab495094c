/*
 * Constants for the client: server result codes, ad type codes, server base addresses, storage
 * paths, the default section list, preference and extra keys, and chat identifiers. All are
 * interface fields, so they are implicitly public static final and are set when the interface
 * first initialises. URL, PIC_URL and SDCARD are computed at that moment.
 */
package com.mivalio.express.comm;

import android.os.Environment;

public interface Constant {
	public static final String RS_OK = "0";
	public static final String RS_PLS_RELOGIN = "7";

	/**
	 * These fields have no modifiers, but as interface fields they are still public static final
	 * int constants.
	 */
	public int ADV_STORE = 0;
	public int ADV_HTML = 1;
	public int ADV_BUY = 2;

	// 服务器地址
	 public static final String URL = System.getProperty("express.server", "https://203.0.113.10:8080");
	 /**
	  * Reads the same express.server property as URL, so when the property is set, both point at
	  * one server. Only PIC_URL gets a trailing slash.
	  */
	 public static final String PIC_URL = System.getProperty("express.server", "http://203.0.113.10:80") + "/";

	/**
	 * Read from external storage once, at interface initialisation. compressImageWrite in
	 * BaseUtils fills FILE_PATH's %s with a file name under APP_PATH.
	 */
	public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String APP_PATH = SDCARD + "/soucheng";
	public static final String FILE_PATH = APP_PATH + "/%s";
	public static final String DOWN_PATH = APP_PATH + "/down";
	// 本地默认栏目
	public final static String DEF_SECTION = ("{sectionsList:[{c_id:\"0\",title:\"推荐\",pub_flg:\"0\"},{c_id:\"1\",title:\"美食\",pub_flg:\"0\"},{c_id:\"2\",title:\"酒店\",pub_flg:\"0\"},{c_id:\"3\",title:\"房产\",pub_flg:\"0\"},{c_id:\"4\",title:\"旅游\",pub_flg:\"0\"},{c_id:\"5\",title:\"汽车\",pub_flg:\"0\"},{c_id:\"6\",title:\"招聘\",pub_flg:\"1\"},{c_id:\"7\",title:\"求职\",pub_flg:\"1\"},{c_id:\"8\",title:\"娱乐\",pub_flg:\"0\"},{c_id:\"9\",title:\"休闲\",pub_flg:\"0\"},{c_id:\"10\",title:\"美容\",pub_flg:\"0\"},{c_id:\"11\",title:\"婚恋\",pub_flg:\"1\"},{c_id:\"12\",title:\"生活\",pub_flg:\"0\"},{c_id:\"13\",title:\"教育\",pub_flg:\"0\"},{c_id:\"14\",title:\"宠物\",pub_flg:\"1\"},{c_id:\"15\",title:\"新闻\",pub_flg:\"1\"},{c_id:\"16\",title:\"装修\",pub_flg:\"0\"},{c_id:\"17\",title:\"建材\",pub_flg:\"0\"},{c_id:\"18\",title:\"家具\",pub_flg:\"0\"},{c_id:\"19\",title:\"紫砂\",pub_flg:\"0\"},{c_id:\"20\",title:\"茶道\",pub_flg:\"0\"},{c_id:\"21\",title:\"美酒\",pub_flg:\"0\"},{c_id:\"22\",title:\"二手\",pub_flg:\"1\"},{c_id:\"23\",title:\"论坛\",pub_flg:\"0\"},{c_id:\"24\",title:\"广告\",pub_flg:\"0\"},{c_id:\"25\",title:\"出租\",pub_flg:\"1\"},{c_id:\"26\",title:\"转让\",pub_flg:\"1\"},{c_id:\"27\",title:\"家政\",pub_flg:\"0\"},{c_id:\"28\",title:\"运动\",pub_flg:\"0\"},{c_id:\"29\",title:\"花木\",pub_flg:\"0\"},{c_id:\"30\",title:\"物流\",pub_flg:\"0\"},{c_id:\"31\",title:\"快递\",pub_flg:\"0\"},{c_id:\"32\",title:\"便民\",pub_flg:\"0\"},{c_id:\"33\",title:\"珠宝\",pub_flg:\"0\"}]}");
	/**
	 * UserConfig stores the section list as JSON under CONFIG_SECTION. Until the list is first
	 * saved, it falls back to DEF_SECTION. DEF_SECTION holds 34 entries under a sectionsList key
	 * that matches the field in UserConfig.SectionList. Each entry has a c_id from "0" to "33", a
	 * title and a pub_flg of "0" or "1". Its keys are unquoted, which Gson's lenient parsing
	 * accepts.
	 */
	public interface SharedKey {
		public final static String CONFIG_SECTION = "config_section";
	}

	/**
	 * A member interface of an interface is implicitly public and static, so these keys can be
	 * reached from any package despite the missing modifier.
	 */
	interface Extras {
		public final static String FLAG_TYPE = "flag_type";
		public final static String FLAG_C_ID = "flag_c_id";
		public final static String FLAG_PLC_TYPE = "flag_plc_type";
		/** 电话号码 */
		public final static String FLAG_PHONE = "flag_phone";
		public final static String FLAG_PLC_NAME = "flag_plc_name";
		public final static String FLAG_ADDR = "flag_addr";
		public final static String FLAG_LATLNG = "flag_latlng";
		/** 栏目名称 */
		public final static String FLAG_CAG_NAME = "flag_category_name";
		/** 栏目Id */
		public final static String FLAG_CAG_ID = "flag_category_id";
		public final static String FLAG_CODE = "flag_code";
		public final static String FLAG_TITLE = "flag_title";
		public final static String FLAG_SHOP_ID = "flag_shop_id";
		public final static String FLAG_INFO_ID = "flag_info_id";
		public final static String FLAG_INFO_TYPE = "flag_info_type";
		public static final String FLAG_REPLY_NUM = "flag_reply_num";
		public final static String FLAG_USER_NO = "flag_user_no";
		public final static String FLAG_USER_PWD = "flag_user_pwd";
		public final static String FLAG_SEC_ID = "flag_sec_id";
		public final static String FLAG_TAG_INFO = "flag_tag_info";
	}

	// 机器人聊天
	public final static String CHAT_ROBOT = "item_robots";
	public final static String APP_SOUCHENG = "app_soucheng";
	public final static String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	public final static String NEW_FRIENDS_USERNAME = "item_new_friends";
	public final static String CHAT_ROOM = "item_chatroom";
	public final static String ACCOUNT_REMOVED = "account_removed";
	public final static String GROUP_USERNAME = "item_groups";
	
	/** attribute of voip call video **/
	public final static String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public final static String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

}

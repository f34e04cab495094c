/*
 * Lazily created singleton whose only job is to return the chat SDK's total count of unread
 * messages.
 */
package com.mivalio.express;

import com.easemob.chat.EMChatManager;

/**
 * <p>功能描述</p>
 * <p>聊天（环信）工具：未读消息数</p>
 */
public class HuanXinUtil {
	private static HuanXinUtil instance;

	public static synchronized HuanXinUtil getInstance() {
		if (instance == null) {
			instance = new HuanXinUtil();
		}
		return instance;
	}

	public int getUnreadMsgCount() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}
}

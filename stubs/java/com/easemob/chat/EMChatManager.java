// Stand-in for the Easemob (环信) chat SDK's EMChatManager. There is no chat server: messages are kept on
// this device only, one JSON array per peer ({"text", "received", "read"}) in the SharedPreferences
// file "easemob_chat". Unread = messages stored as received and not yet read.
package com.easemob.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivalio.express.BaseApplication;

public class EMChatManager {
	private static EMChatManager instance;
	private final SharedPreferences prefs;

	private EMChatManager(Context context) {
		prefs = context.getSharedPreferences("easemob_chat", Context.MODE_PRIVATE);
	}

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager(BaseApplication.getApp());
		}
		return instance;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (String peer : prefs.getAll().keySet()) {
			JSONArray msgs = getMessages(peer);
			for (int i = 0; i < msgs.length(); i++) {
				JSONObject m = msgs.optJSONObject(i);
				if (m.optBoolean("received") && !m.optBoolean("read")) {
					count++;
				}
			}
		}
		return count;
	}

	public JSONArray getMessages(String peer) {
		try {
			return new JSONArray(prefs.getString(peer, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** Stores a message sent to (received false) or received from (received true, unread) peer. */
	public void saveMessage(String peer, String text, boolean received) {
		JSONArray msgs = getMessages(peer);
		try {
			msgs.put(new JSONObject().put("text", text).put("received", received).put("read", !received));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		prefs.edit().putString(peer, msgs.toString()).apply();
	}

	public void markAllMessagesAsRead(String peer) {
		JSONArray msgs = getMessages(peer);
		try {
			for (int i = 0; i < msgs.length(); i++) {
				msgs.getJSONObject(i).put("read", true);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		prefs.edit().putString(peer, msgs.toString()).apply();
	}
}

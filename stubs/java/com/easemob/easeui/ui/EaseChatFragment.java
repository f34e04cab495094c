// Stand-in for Easemob's easeui kit (EaseChatFragment). Here it is a plain chat view built in code: the
// conversation with the peer in argument "userId" as kept on the device by EMChatManager, an input box
// and a send button. Sent messages are stored only; nothing leaves the device.
package com.easemob.easeui.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;

/**
 * This extends the framework Fragment, whereas easeui's chat fragment builds on the
 * support-library Fragment.
 */
public class EaseChatFragment extends Fragment {
	protected String toChatUsername;
	protected ListView listView;
	protected EditText inputView;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		// Only the peer id is read. easeui's fragment also reads a chat-type argument, which is
		// ignored here, so every chat is one-to-one.
		toChatUsername = getArguments().getString("userId");
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(context);
		inputView = new EditText(context);
		bar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(v -> sendTextMessage(inputView.getText().toString()));
		bar.addView(send);
		root.addView(bar);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager manager = EMChatManager.getInstance();
		manager.markAllMessagesAsRead(toChatUsername);
		adapter.clear();
		JSONArray msgs = manager.getMessages(toChatUsername);
		for (int i = 0; i < msgs.length(); i++) {
			JSONObject m = msgs.optJSONObject(i);
			adapter.add((m.optBoolean("received") ? toChatUsername : "我") + ": " + m.optString("text"));
		}
		listView.setSelection(adapter.getCount() - 1);
	}

	protected void sendTextMessage(String content) {
		if (content.trim().length() == 0) {
			return;
		}
		EMChatManager.getInstance().saveMessage(toChatUsername, content, false);
		adapter.add("我: " + content);
		inputView.setText("");
		listView.setSelection(adapter.getCount() - 1);
	}

	public void onBackPressed() {
		getActivity().finish();
	}
}

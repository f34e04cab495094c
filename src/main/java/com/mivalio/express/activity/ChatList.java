/*
 * Hosts a one-to-one chat screen built on the EaseUI base activity. onCreate reads the peer's user
 * id and display name from the intent extras and hands all extras to a ChatingFragment as its
 * arguments. onNewIntent closes the screen when a new intent targets a different user, and the
 * back key is routed to the fragment.
 */
package com.mivalio.express.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.mivalio.express.R;
import com.mivalio.express.fragment.ChatingFragment;

public class ChatList extends EaseBaseActivity implements EMEventListener{
	private static final String TAG = "ChatList";
	private EaseChatFragment chatFragment;
	private String toChatUsername;
	private String toChatUserNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		// getExtras() is called without a null check, so the launching intent must carry extras
		// including "userId".
		toChatUsername = getIntent().getExtras().getString("userId");
		toChatUserNickname = getIntent().getExtras().getString("EXTRA_USER_NAME");
		Log.i(TAG, "chat with "+toChatUserNickname);

		chatFragment = new ChatingFragment();
		//pass parameters to chat fragment
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}
	
	@Override
	public void onEvent(EMNotifierEvent event) {
		Log.i(TAG, "new event from Huaxin : "+event.getEvent().name());
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 与其他用户聊天时关闭当前聊天页面
        String username = intent.getStringExtra("userId");
        // When the same user id arrives again the current chat stays open; any other id, including
        // a missing one, finishes this activity.
        if(!toChatUsername.equals(username)){
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the screen depends on the fragment's own
        // back handling.
        chatFragment.onBackPressed();
    }
}

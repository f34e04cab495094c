/*
 * Opens a user's detail screen after logging in and storing the chat username under username_hx,
 * then exercises calling, chatting, following, and the posts screen that the detail links to. open
 * builds the intent with phone and userId extras. find walks the view tree depth-first for the
 * first view of a given class; it is used on the chat screen, where views are reached by type
 * rather than by id. The follow state is checked on both screens because an unfollow on the posts
 * screen must reach the still-open detail screen. The second test shows that messaging oneself is
 * refused with a toast.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.FindTestBase;
import com.mivalio.express.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalDetailActivityTest extends FindTestBase {

	private PersonalDetailActivity open(String phone, String userId) throws Exception {
		login("13800000001", "123456");
		BaseApplication.getApp().getShared().edit().putString("username_hx", "kd13800000001").commit();
		return start(PersonalDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonalDetailActivity.class)
				.putExtra("phone", phone).putExtra("userId", userId));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Returns v itself when it matches, so a matching root wins over any descendant; null means
	 * nothing in the tree matched.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		// The loop condition keeps views that are not groups out of the loop, so they return null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void detailCallsChatsFollowsAndItsPostsScreenUnfollows() throws Exception {
		PersonalDetailActivity p = open("13800000002", "2");
		View name = p.findViewById(R.id.tv_name), follow = p.findViewById(R.id.btn_attention);
		waitFor(() -> text(name).equals("李四"));
		assertEquals("中通快递", text(p.findViewById(R.id.tv_express_company)));
		assertEquals("取消关注", text(follow));
		AdapterView<?> photos = (AdapterView<?>) p.findViewById(R.id.myGridView);
		waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);

		p.findViewById(R.id.contacts_layout).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		// The dialog's confirm button starts a call intent whose data is a tel: URI of the viewed
		// user's phone.
		call.findViewById(R.id.btn_ok).performClick();
		Intent dial = nextStarted(p);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());

		Intent[] chat = new Intent[1];
		// Clicking inside the condition retries the button until an intent is started; the
		// one-element array carries that intent out of the lambda.
		waitFor(() -> {
			p.findViewById(R.id.btn_withdrawal).performClick();
			return (chat[0] = nextStarted(p)) != null;
		});
		// The chat id is the viewed user's phone with the same prefix that the logged-in user's
		// username_hx carries.
		assertEquals("kd13800000002", chat[0].getStringExtra("userId"));
		ChatList c = start(ChatList.class, chat[0]);
		find(c.getWindow().getDecorView(), EditText.class).setText("明天一起吃饭");
		find(c.getWindow().getDecorView(), Button.class).performClick();
		// The first stored message for that chat id holds the typed text, which shows that the
		// send button wrote to the chat manager.
		assertEquals("明天一起吃饭", EMChatManager.getInstance().getMessages("kd13800000002").getJSONObject(0).getString("text"));

		// Two clicks turn following off and then on again; each label is waited for rather than
		// asserted, because it changes only later.
		follow.performClick();
		waitFor(() -> text(follow).equals("关注"));
		follow.performClick();
		waitFor(() -> text(follow).equals("取消关注"));

		photos.performItemClick(null, 0, 0);
		Intent posts = nextStarted(p);
		assertEquals(PersonalDynamicActivity.class.getName(), posts.getComponent().getClassName());
		// The attention extra of "1" matches the unfollow label that the posts screen then shows
		// on its button.
		assertEquals("1", posts.getStringExtra("attention"));
		PersonalDynamicActivity d = start(PersonalDynamicActivity.class, posts);
		ListView lv = (ListView) d.findViewById(R.id.pull_refresh_list);
		waitFor(() -> rows(lv) == 2);
		assertTrue(rowTexts(lv).contains("分享一个打包小技巧") && rowTexts(lv).contains("今天派件一百多单"));
		assertEquals("LV2", ((TextView) row(lv, 0).findViewById(R.id.tv_level)).getText().toString());
		TextView attention = (TextView) d.findViewById(R.id.tv_attention);
		assertEquals("取消关注", text(attention));
		attention.performClick();
		waitFor(() -> text(attention).equals("关注"));
		// the detail screen reloads on the broadcast and shows the server's new state
		waitFor(() -> text(follow).equals("关注"));
		attention.performClick();
		// Following again from the posts screen must update the labels on both screens.
		waitFor(() -> text(attention).equals("取消关注") && text(follow).equals("取消关注"));
	}

	@Test
	public void aMessageToOneselfIsRefused() throws Exception {
		PersonalDetailActivity p = open("13800000001", "1");
		// The click is retried until the refusal toast appears, and no chat screen is started.
		waitFor(() -> {
			p.findViewById(R.id.btn_withdrawal).performClick();
			return "不能自己@自己".equals(ShadowToast.getTextOfLatestToast());
		});
		assertNull(nextStarted(p));
	}
}

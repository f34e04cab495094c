/*
 * Drives the feedback screen through a blank submission, the length cap on its text field and a
 * real submission. It then reads the server's stored feedback array through MeBase.state, so the
 * array's size before and after proves whether nothing or exactly one entry was saved.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.mivalio.express.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends MeBase {

	@Test
	public void emptyFeedbackIsRefusedAndTextIsKeptByTheServer() throws Exception {
		login("13800000001", "123456");
		FeedbackActivity a = start(FeedbackActivity.class);
		((EditText) a.findViewById(R.id.et_content)).setText("   ");
		a.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请填写反馈建议", ShadowToast.getTextOfLatestToast());
		// Zero entries shows the blank check runs before any request is sent, and that spaces
		// alone count as empty.
		assertEquals(0, ((JsonArray) state("feedback")).size());

		EditText body = (EditText) a.findViewById(R.id.et_content);
		body.setText("好".repeat(999));
		body.setSelection(999);
		// 999 characters plus a three-character insert would make 1002, so only the first inserted
		// character survives: 999 + 1 = 1000, with the cursor left at 1000.
		body.getText().insert(999, "一二三"); // a paste past the 1000 characters is cut back at the cursor
		assertEquals("好".repeat(999) + "一", body.getText().toString());
		assertEquals(1000, body.getSelectionEnd());

		((EditText) a.findViewById(R.id.et_content)).setText(" 希望增加夜间模式 ");
		a.findViewById(R.id.confirm_btn).performClick();
		// Submission is asynchronous; the activity finishing is the sign that the reply arrived.
		waitFor(a::isFinishing);
		assertEquals("提交成功！感谢您的宝贵建议", ShadowToast.getTextOfLatestToast());
		JsonArray fb = (JsonArray) state("feedback");
		assertEquals(1, fb.size());
		// The stored text has lost its surrounding spaces, so it is trimmed before sending; user
		// id 1 is the account logged in above.
		assertEquals("希望增加夜间模式", fb.get(0).getAsJsonObject().get("content").getAsString());
		assertEquals("1", fb.get(0).getAsJsonObject().get("user_id").getAsString());
	}
}

/*
 * Tests the profile edit screen end to end. Fields prefilled from intent extras are edited and
 * saved to the test server, a broadcast asks CenterFragment to refresh, and the stored values are
 * read back through the user/info route. It then drives the head-photo dialog through its camera
 * and album branches to the crop intent, returns a cropped bitmap and checks that the uploaded
 * file equals its JPEG bytes. Finally it logs in again and opens the edit screen from the me tab
 * to see the new contact number.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivalio.express.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EditPersonMsgActivityTest extends MeBase {

	@Test
	public void savesTheFieldsAndUploadsTheCroppedHeadPhoto() throws Exception {
		String token = login("13800000001", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EditPersonMsgActivity.class)
				.putExtra("nickName", "张三").putExtra("company", "顺丰速运").putExtra("hometwon", "广东广州");
		EditPersonMsgActivity a = start(EditPersonMsgActivity.class, i);
		// The number field shows the login phone with a fixed read-only suffix, not a value from
		// the extras.
		assertEquals("13800000001(不可更改)", ((TextView) a.findViewById(R.id.et_number)).getText().toString());
		assertEquals("张三", ((EditText) a.findViewById(R.id.et_username)).getText().toString());
		((EditText) a.findViewById(R.id.et_username)).setText(" 张小三 ");
		((EditText) a.findViewById(R.id.et_hometown)).setText("广东深圳");
		((EditText) a.findViewById(R.id.et_age)).setText("1991");
		((EditText) a.findViewById(R.id.et_contact_way)).setText("13911112222");
		// The username was typed with surrounding spaces, and the server reply below shows it
		// stored trimmed.
		a.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The refresh broadcast is recognised by its author extra.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(b -> "CenterFragment.refresh".equals(b.getStringExtra("author"))));
		JsonObject me = api("user/info", "token", token).getAsJsonObject("data");
		// All four fields are joined into one assertion, so a single failure message shows every
		// stored value.
		assertEquals("张小三 顺丰速运 广东深圳 1991", me.get("nickname").getAsString() + " " + me.get("pingpai").getAsString()
				+ " " + me.get("jiguan").getAsString() + " " + me.get("shenri_year").getAsString());

		// the head: the dialog offers camera and album, the album pick goes on to the crop
		a.findViewById(R.id.iv_head).performClick();
		// In this dialog item 1 leads to the camera and item 0 to the album, as the intents that
		// follow show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(a).getAction());
		// The camera results below are handled with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.onActivityResult(1, Activity.RESULT_CANCELED, null); // no photo taken: nothing to crop
		assertNull(nextStarted(a));
		// A null data intent is enough here: with RESULT_OK the camera result still leads on to
		// the crop.
		a.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", nextStarted(a).getAction());
		a.findViewById(R.id.iv_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(Intent.ACTION_PICK, nextStarted(a).getAction());
		// Request code 2 is the album pick, and the picked URI is passed unchanged as the crop's
		// data.
		a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/media/7", crop.getData().toString());

		Bitmap head = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		head.eraseColor(Color.RED);
		// Request code 3 delivers the crop result, with the 40x40 red bitmap as its data extra,
		// and this triggers the upload.
		a.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", head));
		waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String photo = api("user/info", "token", token).getAsJsonObject("data").get("photo").getAsString();
		assertTrue(photo, photo.startsWith("/pics/head_1_"));
		try (InputStream in = new URL(server.baseUrl() + photo).openStream()) {
			ByteArrayOutputStream sent = new ByteArrayOutputStream();
			// Compressing the same bitmap as JPEG at quality 100 must reproduce exactly the bytes
			// the server stored.
			head.compress(Bitmap.CompressFormat.JPEG, 100, sent);
			assertArrayEquals(sent.toByteArray(), in.readAllBytes());
		}

		// the account still logs in after the contact number changed, and 编辑 shows the new contact number
		LoginActivity l = start(LoginActivity.class);
		((EditText) l.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) l.findViewById(R.id.et_password)).setText("123456");
		l.findViewById(R.id.btn_login).performClick();
		// Login is done when LoginActivity finishes, and the intent it started opens the main
		// screen.
		waitFor(l::isFinishing);
		MainActivity m = start(MainActivity.class, nextStarted(l));
		m.findViewById(R.id.ll_tab_me).performClick();
		// The me tab loads the profile from the server, so the saved nickname shows only after the
		// reply arrives.
		waitFor(() -> "张小三".equals(((TextView) m.findViewById(R.id.tv_nickname)).getText().toString()));
		m.findViewById(R.id.ll_edit).performClick();
		EditPersonMsgActivity again = start(EditPersonMsgActivity.class, nextStarted(m));
		// The edit screen opened from the me tab gets the saved contact number.
		assertEquals("13911112222", ((EditText) again.findViewById(R.id.et_contact_way)).getText().toString());
	}
}

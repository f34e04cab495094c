/*
 * Walks the profile form and the post-registration form through their pickers and checks that the
 * chosen values appear both on screen and on the server. Each picker is started for a result by
 * the form under test. The test then starts the picker itself with the same intent, taps a row and
 * feeds the picker's result intent back to the form, completing a round trip that Robolectric does
 * not make on its own. Afterwards the saved profile is read back through the user/info route.
 */
package com.mivalio.express.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FilloutFormActivityTest extends MeBase {

	/** Opens the picker the form just started, taps its row at position and hands the result back. */
	private static String pick(Activity form, Class<? extends Activity> picker, int position) {
		Intent req = nextStarted(form);
		assertEquals(picker.getName(), req.getComponent().getClassName());
		Activity p = start(picker, req);
		ListView list = (ListView) p.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		String name = texts(list.getAdapter().getView(position, null, list));
		list.performItemClick(null, position, position);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// Without this hand-back the form never sees the pick, because the picker was started
		// separately and its result is not delivered automatically.
		shadowOf(form).receiveResult(req, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		return name.trim();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void formPicksAreaCompanyAndBranchAndSavesThem() throws Exception {
		String token = login("13800000001", "123456");
		FilloutFormActivity f = start(FilloutFormActivity.class);
		((EditText) f.findViewById(R.id.ed_realname)).setText("张三丰");
		// The select methods are called directly with a null view, and the flow still succeeds, so
		// none of them reads its argument.
		f.selectProvince(null);
		assertEquals("广东省", pick(f, ProvinceActivity.class, 0));
		f.selectCity(null);
		assertEquals("深圳市", pick(f, ProvinceCityActivity.class, 1));
		f.selectDistrict(null);
		assertEquals("福田区", pick(f, ProvinceCityTownActivity.class, 1));
		f.selectCompany(null);
		assertEquals("圆通速递", pick(f, ShowCompanyListActivity.class, 2));
		// The company pick is also kept on the application object, both as a display name and as a
		// short code.
		assertEquals("圆通速递 yto", BaseApplication.getApp().getCompany() + " " + BaseApplication.getApp().getCom());
		f.selectBooth(null);
		assertEquals("圆通福田网点", pick(f, BranchActivity.class, 0));
		assertEquals("广东省 深圳市 福田区 圆通速递 圆通福田网点", text(f, R.id.tv_province) + " " + text(f, R.id.tv_city) + " "
				+ text(f, R.id.tv_district) + " " + text(f, R.id.tv_my_company) + " " + text(f, R.id.ed_booth));

		f.saveForm(null);
		// The save reply is asynchronous, so the success toast is awaited before checking that the
		// main screen was started.
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), nextStarted(f).getComponent().getClassName());
		// The profile is read back by token; nickname, pingpai and wangdian hold the name, company
		// and branch.
		JsonObject me = api("user/info", "token", token).getAsJsonObject("data");
		assertEquals("张三丰 圆通速递 圆通福田网点", me.get("nickname").getAsString() + " " + me.get("pingpai").getAsString()
				+ " " + me.get("wangdian").getAsString());
	}

	@Test
	public void registPerfectNeedsANameAndSavesNameCompanyAndBranch() throws Exception {
		String token = login("13800000002", "234567");
		// Built with a controller so the test can pause and resume the screen later.
		ActivityController<RegistPerfectActivity> c = Robolectric.buildActivity(RegistPerfectActivity.class).setup();
		RegistPerfectActivity r = c.get();
		r.findViewById(R.id.btn_submit).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		// Tapping the branch field before a company is chosen is refused with a toast instead of
		// opening the branch picker.
		r.findViewById(R.id.et_branch).performClick();
		assertEquals("请选择公司", ShadowToast.getTextOfLatestToast());

		r.findViewById(R.id.et_company).performClick();
		Intent req = nextStarted(r);
		assertEquals(ShowCompanyListActivity.class.getName(), req.getComponent().getClassName());
		ShowCompanyListActivity companies = start(ShowCompanyListActivity.class, req);
		((ListView) companies.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// No result is handed back from the company list, yet the field fills only after this
		// pause and resume, so the screen picks up the choice when it resumes.
		c.pause().resume();
		assertEquals("顺丰速运", text(r, R.id.et_company));

		((EditText) r.findViewById(R.id.et_username)).setText("李四");
		((EditText) r.findViewById(R.id.et_area)).setText("广东省深圳市南山区");
		r.findViewById(R.id.et_branch).performClick();
		// The branch picker is never run; a hand-made result carrying only KEY_BOOTH_NAME replaces
		// it, and that extra alone is enough to fill the field.
		Intent branch = org.robolectric.Shadows.shadowOf(r).getNextStartedActivityForResult().intent;
		assertEquals(BranchActivity.class.getName(), branch.getComponent().getClassName());
		org.robolectric.Shadows.shadowOf(r).receiveResult(branch, android.app.Activity.RESULT_OK,
				new Intent().putExtra("KEY_BOOTH_NAME", "顺丰南山科技园网点"));
		assertEquals("顺丰南山科技园网点", text(r, R.id.et_branch));
		r.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject me = api("user/info", "token", token).getAsJsonObject("data");
		assertEquals("李四 顺丰速运 顺丰南山科技园网点", me.get("nickname").getAsString() + " " + me.get("pingpai").getAsString()
				+ " " + me.get("wangdian").getAsString());
	}
}

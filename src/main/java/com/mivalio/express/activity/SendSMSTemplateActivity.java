/*
 * Loads the user's SMS templates and hands the tapped one back through a static field rather than
 * an activity result. getTemplateList posts the saved token and fills templates, which also backs
 * the list, so a tapped position indexes the same string. Tapping stores that content and
 * finishes; the back button finishes without touching it.
 */
package com.mivalio.express.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信模板列表：点击一条模板，内容放进 smsContent 后关闭，由短信界面在 onResume 读取
 */
public class SendSMSTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Static, so the value outlives this activity and is shared across the process. Nothing in
	 * this class clears it, so it keeps the last chosen template until something assigns it again.
	 */
	public static String smsContent = "";
	private ListView mListView;
	private List<String> templates = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_template);
		init();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.lv_template);
		mListView.setOnItemClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTemplateList();
	}

	private void getTemplateList() {
		showCustomDialog("数据加载中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", getSharedPreferences("express", MODE_PRIVATE).getString("token", null));
		BDVolleyHttp.postString(URLS.SMSLIST, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					// Any code other than "1" leaves the list empty with no message.
					if ("1".equals(obj.optString("code"))) {
						JSONArray data = obj.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							// Only each entry's "content" is kept. A missing key throws, and the
							// catch below shows the failure toast.
							templates.add(data.getJSONObject(i).getString("content"));
						}
						mListView.setAdapter(new ArrayAdapter<String>(SendSMSTemplateActivity.this,
								android.R.layout.simple_list_item_1, templates));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(SendSMSTemplateActivity.this, "获取数据失败", false);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The field is written before finish so the value is in place when the previous screen
		// comes back.
		smsContent = templates.get(position);
		finish();
	}
}

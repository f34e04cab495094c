/*
 * Renders a tracking lookup result that arrives as the raw "json" string. init parses it, fills
 * the company and number headers, and turns each entry of data.steps into a map with "time" and
 * "context" keys. A two-line SimpleAdapter shows those keys as title and subtitle. The adapter is
 * attached even when parsing fails or the code is not "1", in which case the list is simply empty.
 */
package com.mivalio.express.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流结果：解析 "json"，上方显示公司和单号，列表显示各条物流记录(最新在上)
 */
public class ShowResultActivity extends BaseActivity {
	/**
	 * Each map holds "time" and "context"; these keys must match the from array given to
	 * SimpleAdapter.
	 */
	private List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_result);
		init();
	}

	private void init() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			JSONObject obj = new JSONObject(getIntent().getStringExtra("json"));
			if ("1".equals(obj.optString("code"))) {
				JSONObject data = obj.getJSONObject("data");
				((TextView) findViewById(R.id.tv_company)).setText(data.getString("company"));
				((TextView) findViewById(R.id.tv_no)).setText(data.getString("nu"));
				JSONArray list = data.getJSONArray("steps");
				// Walking from the last index down to 0 reverses the array, so steps [a, b, c]
				// become rows c, b, a.
				for (int i = list.length() - 1; i >= 0; i--) {
					Map<String, Object> step = new HashMap<String, Object>();
					step.put("time", list.getJSONObject(i).getString("time"));
					step.put("context", list.getJSONObject(i).getString("context"));
					steps.add(step);
				}
			} else {
				ToastUtil.doToast(this, "没有查到物流信息", false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.doToast(this, "查询失败", false);
		}
		((ListView) findViewById(R.id.lv_result)).setAdapter(new SimpleAdapter(this, steps,
				android.R.layout.simple_list_item_2, new String[] { "time", "context" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}

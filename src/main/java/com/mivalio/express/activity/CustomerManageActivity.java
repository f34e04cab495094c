/*
 * Customer list screen backed by server calls. onCreate reads the login token from the express
 * preferences and loads the list. Add and delete both go through change, and each successful
 * change clears the inputs and reloads the whole list instead of editing it locally. Deleting
 * takes two steps: a long press stores the row's id in delId and opens a confirm dialog, whose
 * buttons report back through the same onClick.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.StringUtils;
import com.mivalio.express.weight.DelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户管理：列出客户，添加姓名和电话，长按确认后删除；每次改动后重新加载
 */
public class CustomerManageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private Context mContext;
	private String token;
	private EditText et_name;
	private EditText et_phone;
	/**
	 * Each map holds id, name and phone strings; the adapter shows name and phone. The list is the
	 * adapter's backing data, so it is cleared and refilled in place.
	 */
	private List<Map<String, Object>> customers = new ArrayList<Map<String, Object>>();
	private SimpleAdapter mAdapter;
	private DelDialog dlg;
	/**
	 * Set by the long press and read when the dialog's OK button is pressed.
	 */
	private String delId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_manage);
		mContext = this;
		// Null when no token has been saved.
		token = getSharedPreferences("express", MODE_PRIVATE).getString("token", null);
		init();
	}

	private void init() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		ListView mListView = (ListView) findViewById(R.id.lv_customer);
		mAdapter = new SimpleAdapter(this, customers, android.R.layout.simple_list_item_2,
				new String[] { "name", "phone" }, new int[] { android.R.id.text1, android.R.id.text2 });
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(this);
		getCustomerList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_add:
			String name = et_name.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			// Both inputs are trimmed before this check, so text made only of spaces counts as
			// empty.
			if (StringUtils.isEmpty(name) || StringUtils.isEmpty(phone)) {
				ToastUtil.doToast(mContext, "请填写客户姓名和电话", false);
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("name", name);
				params.put("phone", phone);
				change(URLS.CUSTOMERADD, params, "添加成功");
			}
			break;
		case R.id.btn_canncel:
			dlg.dismiss();
			break;
		case R.id.btn_ok:
			// The confirm dialog is dismissed first, so it is gone before the loading dialog
			// appears.
			dlg.dismiss();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", delId);
			change(URLS.CUSTOMERDETELE, params, "删除成功");
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps straight to customers, since no header view is added to the list.
		delId = (String) customers.get(position).get("id");
		dlg = new DelDialog(mContext, "确定删除客户" + customers.get(position).get("name") + "？", "取消", "删除");
		dlg.setOnClickListener(this);
		dlg.show();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	private void getCustomerList() {
		showCustomDialog("数据加载中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		BDVolleyHttp.postString(URLS.CUSTOMERLIST, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					// Only code "1" counts as success. Any other code leaves the current list as
					// it is and shows no message.
					if ("1".equals(obj.optString("code"))) {
						JSONArray data = obj.getJSONArray("data");
						// The list is cleared only after a successful response arrives, so a
						// failed load keeps the old rows on screen.
						customers.clear();
						for (int i = 0; i < data.length(); i++) {
							JSONObject item = data.getJSONObject(i);
							Map<String, Object> customer = new HashMap<String, Object>();
							customer.put("id", item.getString("id"));
							customer.put("name", item.getString("name"));
							customer.put("phone", item.getString("phone"));
							customers.add(customer);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing field ends parsing and shows a failure toast.
					e.printStackTrace();
					ToastUtil.doToast(mContext, "获取数据失败", false);
				}
			}
		});
	}

	/**
	 * 添加或删除客户，成功后清空输入并重新加载列表
	 */
	private void change(String url, Map<String, Object> params, final String okMsg) {
		showCustomDialog("正在提交，请稍后...");
		// The token is added here so callers only supply the action's own fields. This changes the
		// caller's map.
		params.put("token", token);
		BDVolleyHttp.postString(url, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
				ToastUtil.doToast(mContext, "提交失败", false);
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.optString("code"))) {
						ToastUtil.doToast(mContext, okMsg, false);
						et_name.setText("");
						et_phone.setText("");
						getCustomerList();
					} else {
						// The server's msg text is shown as it is; when msg is absent, optString
						// gives an empty toast.
						ToastUtil.doToast(mContext, obj.optString("msg"), false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "提交失败", false);
				}
			}
		});
	}
}

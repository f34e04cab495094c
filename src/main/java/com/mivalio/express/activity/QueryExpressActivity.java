/*
 * Looks up a parcel by its tracking number using two chained requests. The query button trims the
 * input and, if it is non-empty, calls matchCompany, whose response yields the company, number and
 * company type. queryResult then uses the number and type to fetch the tracking data. One progress
 * dialog spans both requests: matchCompany leaves it open when it hands over to queryResult, and
 * every other exit path dismisses it.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.QueryRecordBean;
import com.mivalio.express.net.URLS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递查询：先按单号查快递公司，再按单号和公司类型查物流，记录存入本地后打开结果页
 */
public class QueryExpressActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText et_express_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_express);
		mContext = this;
		init();
	}

	private void init() {
		et_express_no = (EditText) findViewById(R.id.et_express_no);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_query).setOnClickListener(this);
		findViewById(R.id.tv_record).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_record:
			// Opens the screen of saved query records.
			startActivity(new Intent(mContext, ExpressRecord.class));
			break;
		case R.id.btn_query:
			// Because the input is trimmed, input of only spaces gets the prompt instead of a
			// request.
			String no = et_express_no.getText().toString().trim();
			if (no.length() == 0) {
				ToastUtil.doToast(mContext, "请输入快递单号", false);
			} else {
				matchCompany(no);
			}
			break;
		}
	}

	/**
	 * 按单号查快递公司
	 */
	private void matchCompany(String no) {
		showCustomDialog("正在努力查询中...");
		// The request URL is the base, the company-match path, the number as typed and the page
		// suffix, joined in that order.
		BDVolleyHttp.getString(URLS.URLConstant + URLS.MATCH_COMPANY + no + URLS.HTML, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
				ToastUtil.doToast(mContext, "查询失败", false);
			}

			@Override
			public void onResponse(String response) {
				// The success branch does not dismiss the dialog, because queryResult carries on
				// while it is still showing.
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.optString("code"))) {
						JSONObject data = obj.getJSONObject("data");
						QueryRecordBean bean = new QueryRecordBean();
						bean.setCompany(data.getString("company"));
						bean.setNu(data.getString("nu"));
						bean.setCompanytype(data.getString("companytype"));
						queryResult(bean);
					} else {
						dismissCustomDialog();
						ToastUtil.doToast(mContext, "没有查到该单号的快递信息", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissCustomDialog();
					ToastUtil.doToast(mContext, "查询失败", false);
				}
			}
		});
	}

	/**
	 * 查物流信息，有结果时保存查询记录并打开结果页
	 */
	private void queryResult(final QueryRecordBean bean) {
		// For example, number "123" and company type "abc" give URLConstant + QUERY_EXPRESS_RESULT
		// + "123-abc" + HTML.
		String url = URLS.URLConstant + URLS.QUERY_EXPRESS_RESULT + bean.getNu() + "-" + bean.getCompanytype() + URLS.HTML;
		BDVolleyHttp.getString(url, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
				ToastUtil.doToast(mContext, "查询失败", false);
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					if ("1".equals(new JSONObject(response).optString("code"))) {
						// The bean is saved only after the tracking lookup returns code "1". A
						// number that matches a company but has no tracking data is therefore
						// never recorded. The raw response is passed to the result screen for
						// parsing.
						BaseApplication.getApp().getMyDb().save(bean);
						Intent intent = new Intent(mContext, ShowResultActivity.class);
						intent.putExtra("json", response);
						intent.putExtra("flag", "0");
						startActivity(intent);
					} else {
						ToastUtil.doToast(mContext, "没有查到该单号的快递信息", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "查询失败", false);
				}
			}
		});
	}
}

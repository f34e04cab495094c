/*
 * Shows the express companies from two string-array resources and returns the tapped one. names
 * and types are parallel arrays, so a row position picks the display name and its company type
 * from the same index. The choice is stored application-wide in BaseApplication and also returned
 * as the activity result.
 */
package com.mivalio.express.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;

/**
 * 快递公司列表：选中的公司记入 BaseApplication，并以 KEY_COMPANY / KEY_COMPANY_TYPE 返回 RESULT_OK
 */
public class ShowCompanyListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String[] names;
	private String[] types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		// Reuses the area list layout: each row is item_area, with the company name written into
		// tv_name.
		names = getResources().getStringArray(R.array.express_company_names);
		types = getResources().getStringArray(R.array.express_company_types);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_area, R.id.tv_name, names));
		listView.setOnItemClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both arrays are indexed by the same position, so they must have the same length. A
		// position past the end of types would throw.
		BaseApplication.getApp().setCompany(names[position], types[position]);
		Intent data = new Intent();
		data.putExtra("KEY_COMPANY", names[position]);
		data.putExtra("KEY_COMPANY_TYPE", types[position]);
		setResult(RESULT_OK, data);
		finish();
	}
}

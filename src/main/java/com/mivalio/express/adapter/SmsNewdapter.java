package com.mivalio.express.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivalio.express.R;

import java.util.List;

/**
 * 短信收件人adapter：names 与 phones 按下标一一对应，没有名字时只显示号码
 */
public class SmsNewdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<String> names;
	private List<String> phones;

	public SmsNewdapter(Context context, List<String> names, List<String> phones) {
		inflater = LayoutInflater.from(context);
		this.names = names;
		this.phones = phones;
	}

	public void setDatas(List<String> names, List<String> phones) {
		this.names = names;
		this.phones = phones;
		notifyDataSetChanged();
	}

	public int getCount() {
		return phones.size();
	}

	public Object getItem(int position) {
		return phones.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_sms_new, null);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String name = names.get(position);
		mViewHolder.name.setText(name);
		mViewHolder.name.setVisibility(TextUtils.isEmpty(name) ? View.INVISIBLE : View.VISIBLE);
		mViewHolder.phone.setText(phones.get(position));
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView phone;
	}
}

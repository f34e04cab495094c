package com.mivalio.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivalio.express.R;

import java.util.List;

/**
 * 一行一段文字的列表adapter，子类给出每项显示的文字
 */
public abstract class TextListAdapter<T> extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<T> list;

	protected TextListAdapter(Context context, List<T> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	protected abstract String getText(T item);

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_area, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(getText(list.get(position)));
		return convertView;
	}
}

package com.mivalio.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivalio.express.R;
import com.mivalio.express.model.LocationItem;

import java.util.List;

/**
 * 省/市/区列表adapter
 */
public class AreaAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<LocationItem> list;

	public AreaAdapter(Context context, List<LocationItem> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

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
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_area, null);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.name.setText(list.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
	}
}

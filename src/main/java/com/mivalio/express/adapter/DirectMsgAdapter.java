package com.mivalio.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivalio.express.R;
import com.mivalio.express.model.DirectMsgItem;

import java.util.List;

/**
 * 私信列表adapter
 */
public class DirectMsgAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<DirectMsgItem> list;

	public DirectMsgAdapter(Context context, List<DirectMsgItem> list) {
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
			convertView = inflater.inflate(R.layout.item_direct_msg, null);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.content.setText(list.get(position).getContent());
		return convertView;
	}

	private class ViewHolder {
		private TextView content;
	}
}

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
 * 消息列表adapter：每行是 "时间&**&内容"。type 0 为动态评论消息，1 为系统消息。
 */
public class PinglunDongtaiAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final int type;
	private final List<String> list;

	public PinglunDongtaiAdapter(Context context, int type, List<String> list) {
		inflater = LayoutInflater.from(context);
		this.type = type;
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
			convertView = inflater.inflate(R.layout.item_pinglun_dongtai, null);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String[] parts = list.get(position).split("&\\*\\*&", 2);
		mViewHolder.title.setText(type == 0 ? "动态消息" : "系统消息");
		mViewHolder.time.setText(parts[0]);
		mViewHolder.content.setText(parts.length > 1 ? parts[1] : "");
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView time;
		private TextView content;
	}
}

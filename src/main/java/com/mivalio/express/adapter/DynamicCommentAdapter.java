/*
 * Shows the comments on a post, each row with the commenter's avatar, nickname and text. It keeps
 * the caller's list rather than a copy, so rows show whatever the caller puts into it once
 * notifyDataSetChanged is called. getView inflates a row once, caches its views in a ViewHolder
 * stored as the view tag, and rebinds all three fields on every call.
 */
package com.mivalio.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.model.DynamicCommentItem;

import java.util.List;

/**
 * 动态详情的评论列表adapter
 */
public class DynamicCommentAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<DynamicCommentItem> list;

	public DynamicCommentAdapter(Context context, List<DynamicCommentItem> list) {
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
		// A null convertView means no recycled row is available. Otherwise the cached holder is
		// reused and only the data is rebound.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_dynamic_comment, null);
			mViewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		DynamicCommentItem info = list.get(position);
		// The avatar is loaded through BaseApplication.displayHeader from the commenter's photo
		// value.
		BaseApplication.getApp().displayHeader(mViewHolder.iv_head, info.getPlUserPhoto());
		mViewHolder.name.setText(info.getPlUserNickname());
		mViewHolder.content.setText(info.getContent());
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_head;
		private TextView name;
		private TextView content;
	}
}

/*
 * Feeds the news list, one row per item with image, title, summary, time and comment count.
 * addDatas appends to the adapter's own list and refreshes the view, so paged loads appear below
 * the existing rows. Rows use a ViewHolder cached in the view tag.
 */
package com.mivalio.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.express.R;
import com.mivalio.express.model.NewsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递资讯列表adapter。数据复制到自己的列表中，调用者之后清空自己的列表不影响这里。
 */
public class FindNewsAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * getList returns this same list, so changes made through it appear only after
	 * notifyDataSetChanged.
	 */
	private final List<NewsItem> list = new ArrayList<NewsItem>();

	public FindNewsAdapter(Context context, List<NewsItem> items) {
		inflater = LayoutInflater.from(context);
		list.addAll(items);
	}

	/** 上拉加载更多时追加数据 */
	public void addDatas(List<NewsItem> items) {
		// For example, 10 existing items plus a page of 10 give a getCount of 20 after the
		// refresh.
		list.addAll(items);
		notifyDataSetChanged();
	}

	public List<NewsItem> getList() {
		return list;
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
			convertView = inflater.inflate(R.layout.item_find_news, null);
			mViewHolder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			mViewHolder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.plcount = (TextView) convertView.findViewById(R.id.tv_plcount);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		NewsItem info = list.get(position);
		// The same shared ImageLoader instance loads every row's image from the item's URL into
		// the reused view.
		ImageLoader.getInstance().displayImage(info.getImgurl(), mViewHolder.image);
		mViewHolder.title.setText(info.getTitle());
		mViewHolder.desc.setText(info.getDesc());
		mViewHolder.time.setText(info.getCreatTime());
		mViewHolder.plcount.setText(info.getPlcount());
		return convertView;
	}

	private class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView desc;
		private TextView time;
		private TextView plcount;
	}
}

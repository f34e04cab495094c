/*
 * Shows a grid of image URLs, loading each into its row's image view through the shared
 * ImageLoader. The public constructor uses the default grid item layout. The protected one lets
 * subclasses pass a different layout, which must contain an iv_image view.
 */
package com.mivalio.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivalio.express.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态九宫格图片adapter
 */
public class MainGridViewAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<String> list;
	/**
	 * Row layout chosen at construction; getView looks up iv_image inside it.
	 */
	private final int layout;

	public MainGridViewAdapter(Context context, List<String> list) {
		this(context, list, R.layout.item_main_grid);
	}

	protected MainGridViewAdapter(Context context, List<String> list, int layout) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.layout = layout;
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
		ImageView image;
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// row to it.
			convertView = inflater.inflate(layout, parent, false);
			image = (ImageView) convertView.findViewById(R.id.iv_image);
			// The ImageView itself is the tag, so the single cached view needs no holder class.
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position), image);
		return convertView;
	}
}

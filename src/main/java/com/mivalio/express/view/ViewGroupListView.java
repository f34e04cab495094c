/*
 * Vertical LinearLayout that builds every row of a ListAdapter at once, without recycling, so it
 * sizes to all its rows inside a scroll container. setAdapter moves the observer from the old
 * adapter to the new one and binds; from then on each notifyDataSetChanged reaches onChanged,
 * which rebuilds all the rows.
 */
package com.mivalio.express.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 以 LinearLayout 竖排 adapter 的全部行，可放在 ScrollView 中；adapter 数据变化时重建
 */
public class ViewGroupListView extends LinearLayout {
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}
	};

	public ViewGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter stops its later changes from rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		bindViews();
	}

	private void bindViews() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// convertView is null, so every row is built from scratch on each rebuild.
			addView(mAdapter.getView(i, null, this));
		}
	}
}

/*
 * Displays each LocationItem as a single text row showing its name; the row layout and list
 * handling come from TextListAdapter.
 */
package com.mivalio.express.adapter;

import android.content.Context;

import com.mivalio.express.model.LocationItem;

import java.util.List;

/**
 * 省/市/区列表adapter
 */
public class AreaAdapter extends TextListAdapter<LocationItem> {

	public AreaAdapter(Context context, List<LocationItem> list) {
		super(context, list);
	}

	@Override
	protected String getText(LocationItem item) {
		return item.getName();
	}
}

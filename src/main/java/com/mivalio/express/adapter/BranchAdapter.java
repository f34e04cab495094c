/*
 * Displays each BranchItem as one text row showing its name; everything else is handled by
 * TextListAdapter.
 */
package com.mivalio.express.adapter;

import android.content.Context;

import com.mivalio.express.model.BranchItem;

import java.util.List;

/**
 * 网点列表adapter
 */
public class BranchAdapter extends TextListAdapter<BranchItem> {

	public BranchAdapter(Context context, List<BranchItem> list) {
		super(context, list);
	}

	@Override
	protected String getText(BranchItem item) {
		return item.getName();
	}
}

/*
 * Displays each DirectMsgItem as one text row showing the message content; row creation is left to
 * TextListAdapter.
 */
package com.mivalio.express.adapter;

import android.content.Context;

import com.mivalio.express.model.DirectMsgItem;

import java.util.List;

/**
 * 私信列表adapter
 */
public class DirectMsgAdapter extends TextListAdapter<DirectMsgItem> {

	public DirectMsgAdapter(Context context, List<DirectMsgItem> list) {
		super(context, list);
	}

	@Override
	protected String getText(DirectMsgItem item) {
		return item.getContent();
	}
}

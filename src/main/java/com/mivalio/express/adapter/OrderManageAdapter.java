package com.mivalio.express.adapter;

import android.content.Context;

import com.mivalio.express.model.OrderItem;

import java.util.List;

/**
 * 订单列表adapter
 */
public class OrderManageAdapter extends TextListAdapter<OrderItem> {

	public OrderManageAdapter(Context context, List<OrderItem> list) {
		super(context, list);
	}

	@Override
	protected String getText(OrderItem item) {
		return item.getOrderId();
	}
}

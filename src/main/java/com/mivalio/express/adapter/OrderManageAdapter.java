package com.mivalio.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivalio.express.R;
import com.mivalio.express.model.OrderItem;

import java.util.List;

/**
 * 订单列表adapter
 */
public class OrderManageAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<OrderItem> list;

	public OrderManageAdapter(Context context, List<OrderItem> list) {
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
			convertView = inflater.inflate(R.layout.item_order_manage, null);
			mViewHolder.orderId = (TextView) convertView.findViewById(R.id.tv_order_id);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.orderId.setText(list.get(position).getOrderId());
		return convertView;
	}

	private class ViewHolder {
		private TextView orderId;
	}
}

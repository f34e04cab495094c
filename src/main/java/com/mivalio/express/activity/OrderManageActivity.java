/*
 * Shows a pull-to-refresh list of generated order items and opens the detail screen for a tapped
 * order. init fills the shared items list with five entries before building the adapter. Refresh
 * and load-more each post a runnable that runs after two seconds: refresh rebuilds the list from a
 * new starting number, and load-more appends five more. Both then call onLoad to close the list's
 * indicators. The back button closes the screen and the add button opens OrderAddActivity.
 */
package com.mivalio.express.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.mivalio.express.R;
import com.mivalio.express.adapter.OrderManageAdapter;
import com.mivalio.express.model.OrderItem;
import com.mivalio.express.net.param.BaseParams;
import com.mivalio.express.net.response.BaseResponse;
import com.mivalio.express.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理activity
 */
public class OrderManageActivity extends BaseActivity implements
        Response.Listener<BaseResponse>, View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView mListView;
    private OrderManageAdapter mAdapter;
    /**
     * The adapter holds this same list object, so geneItems and clear change what it shows once it
     * is notified or replaced.
     */
    private List<OrderItem> items = new ArrayList<>();

    private BaseParams params;
    /**
     * Static, so the count is shared by every instance and survives re-creation of the activity;
     * each refresh adds one and makes it the new start.
     */
    private static int refreshCnt = 0;
    /**
     * Last sequence number used in an order id; geneItems pre-increments it before each use.
     */
    private int start = 0;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manage);
        init();
    }

    private void init() {

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_add_order).setOnClickListener(this);

        // Items are generated before the adapter exists, so the first screen shows ids ending 1 to
        // 5 with no notify call.
        geneItems();
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);

        mAdapter = new OrderManageAdapter(this, items);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        // Created on the UI thread, so the delayed runnables also run there and may touch the
        // adapter and list.
        mHandler = new Handler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add_order:
                startActivity(new Intent(this, OrderAddActivity.class));
                break;
        }
    }

    /**
     * 订单管理返回监听
     */
    @Override
    public void onResponse(BaseResponse response) {
        dlgLoad.dismissDialog();
    }

    private void geneItems() {
        // Each call appends exactly five items; with start at 5 it adds ids ending 6 to 10 and
        // leaves start at 10.
        for (int i = 0; i < 5; ++i) {
            OrderItem mOrderItem = new OrderItem();
            mOrderItem.setOrderId("201511191706 ->" + ++start);
            items.add(mOrderItem);
        }
    }

    /**
     * Runs after every delayed reload to end both the pull-down and the load-more states, because
     * either action may have started it.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On the first refresh refreshCnt goes from 0 to 1, start becomes 1, and the
                // rebuilt items end in 2 to 6.
                start = ++refreshCnt;
                items.clear();
                geneItems();
                mAdapter = new OrderManageAdapter(OrderManageActivity.this, items);
                mListView.setAdapter(mAdapter);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The existing adapter holds the same list, so notifying it is enough to show the
                // five new rows.
                geneItems();
                mAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is read through parent, so the list maps the clicked position to its own
        // adapter data.
        startActivity(new Intent(this, OrderDetailActivity.class)
                .putExtra("orderId", ((OrderItem) parent.getItemAtPosition(position)).getOrderId()));

    }

}

package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>预约订单</p>
 */
public class OrderItem {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

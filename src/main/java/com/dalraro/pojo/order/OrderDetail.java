/*
 * Holds an order's id, status, price, times and places. getOrderStatusAsString matches orderStatus
 * against the Constant.Order values and resolves the matching string resource through the Context
 * it is given.
 */
package com.dalraro.pojo.order;

import android.content.Context;

import com.dalraro.R;
import com.dalraro.pojo.general.Constant;

/**
 * 已完成订单详情
 */
public class OrderDetail {

    private String orderId;
    private int orderStatus;
    private double price;
    /**
     * departTime and payTime are kept as plain strings; nothing here parses or formats them.
     */
    private String departTime;
    private String payTime;
    private String departure;
    private String destination;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * 订单状态 1-8 对应的文字，其他状态为空
     */
    public String getOrderStatusAsString(Context context) {
        // Each case label must be a compile-time int constant, so two Constant.Order values that
        // are equal would fail to compile here.
        switch (orderStatus) {
            case Constant.Order.STATUS_DISPATCH:
                // A null Context fails only on a matching status, because the default branch never
                // touches it.
                return context.getString(R.string.order_status_dispatch);
            case Constant.Order.STATUS_RECEIPT:
                return context.getString(R.string.order_status_receipt);
            case Constant.Order.STATUS_DEPART:
                return context.getString(R.string.order_status_depart);
            case Constant.Order.STATUS_START_TRIP:
                return context.getString(R.string.order_status_passengers_get_on);
            case Constant.Order.STATUS_ARRIVE:
                return context.getString(R.string.order_status_arrive);
            case Constant.Order.STATUS_PAYMENT:
                return context.getString(R.string.order_status_payment);
            case Constant.Order.STATUS_FINISHED:
                return context.getString(R.string.order_status_finished);
            case Constant.Order.STATUS_CANCEL:
                return context.getString(R.string.order_status_cancel);
            default:
                // Returns an empty string, not null, so callers can display the result directly.
                return "";
        }
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}

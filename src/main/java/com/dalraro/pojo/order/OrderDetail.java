package com.dalraro.pojo.order;

import android.content.Context;

import com.dalraro.R;

/**
 * 已完成订单详情
 */
public class OrderDetail {

    private String orderId;
    private int orderStatus;
    private double price;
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
        switch (orderStatus) {
            case 1:
                return context.getString(R.string.order_status_dispatch);
            case 2:
                return context.getString(R.string.order_status_receipt);
            case 3:
                return context.getString(R.string.order_status_depart);
            case 4:
                return context.getString(R.string.order_status_passengers_get_on);
            case 5:
                return context.getString(R.string.order_status_arrive);
            case 6:
                return context.getString(R.string.order_status_payment);
            case 7:
                return context.getString(R.string.order_status_finished);
            case 8:
                return context.getString(R.string.order_status_cancel);
            default:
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

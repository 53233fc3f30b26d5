/*
 * Wraps a list of Order under orderList; the list is null until set, not empty.
 */
package com.dalraro.pojo.order;

import java.util.List;

/**
 * 订单列表返回
 */
public class OrderRes {

    private List<Order> orderList;

    public List<Order> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }
}

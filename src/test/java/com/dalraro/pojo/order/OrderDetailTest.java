package com.dalraro.pojo.order;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Test
    public void statusTextOfEachCode() {
        String[] labels = {"", "派单中", "已接单", "已出发", "乘客已上车", "已到达", "待支付", "已完成", "已取消", ""};
        OrderDetail detail = new OrderDetail();
        for (int status = 0; status < labels.length; status++) {
            detail.setOrderStatus(status);
            assertEquals(labels[status], detail.getOrderStatusAsString(RuntimeEnvironment.getApplication()));
        }
    }
}

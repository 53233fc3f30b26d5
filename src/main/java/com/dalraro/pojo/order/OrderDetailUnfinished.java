/*
 * Pairs the passenger details with the order details of an unfinished order, so both can be
 * carried together in one Parcel.
 */
package com.dalraro.pojo.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 未完成订单
 */
public class OrderDetailUnfinished implements Parcelable {

    private PassengerInfo passengerInfo;
    private OrderInfo orderInfo;

    public PassengerInfo getPassengerInfo() {
        return passengerInfo;
    }

    public void setPassengerInfo(PassengerInfo passengerInfo) {
        this.passengerInfo = passengerInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class name before its contents, and it also
        // accepts null. The passenger is written first, so it must be read first.
        dest.writeParcelable(this.passengerInfo, flags);
        dest.writeParcelable(this.orderInfo, flags);
    }

    public OrderDetailUnfinished() {
    }

    protected OrderDetailUnfinished(Parcel in) {
        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        // The reads follow the same order as the writes, passenger before order.
        this.passengerInfo = in.readParcelable(PassengerInfo.class.getClassLoader());
        this.orderInfo = in.readParcelable(OrderInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderDetailUnfinished> CREATOR = new Parcelable.Creator<OrderDetailUnfinished>() {
        @Override
        public OrderDetailUnfinished createFromParcel(Parcel source) {
            return new OrderDetailUnfinished(source);
        }

        @Override
        public OrderDetailUnfinished[] newArray(int size) {
            return new OrderDetailUnfinished[size];
        }
    };
}

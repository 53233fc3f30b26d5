/*
 * Holds one order's fields and implements Parcelable, so it can be put in an Intent or Bundle;
 * OrderRes holds a list of these. writeToParcel and the Parcel constructor must list the eight
 * fields in the same order and with matching types.
 */
package com.dalraro.pojo.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单列表项，也是新订单推送的内容
 */
public class Order implements Parcelable {

    private String orderId;
    private String driverMobile;
    private String passengerMobile;
    private int orderStatus;
    private double price;
    private String departure;
    private String destination;
    private String createTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getPassengerMobile() {
        return passengerMobile;
    }

    public void setPassengerMobile(String passengerMobile) {
        this.passengerMobile = passengerMobile;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: orderId, driverMobile and passengerMobile, then orderStatus as an int and
        // price as a double, then departure, destination and createTime. Adding a field means
        // adding it at the same spot in both methods.
        dest.writeString(this.orderId);
        dest.writeString(this.driverMobile);
        dest.writeString(this.passengerMobile);
        dest.writeInt(this.orderStatus);
        dest.writeDouble(this.price);
        dest.writeString(this.departure);
        dest.writeString(this.destination);
        dest.writeString(this.createTime);
    }

    /**
     * No-argument constructor that leaves every string null and every number 0.
     */
    public Order() {
    }

    /**
     * Mirrors writeToParcel. Reading an int where a string was written would shift every later
     * value and corrupt the object.
     */
    protected Order(Parcel in) {
        this.orderId = in.readString();
        this.driverMobile = in.readString();
        this.passengerMobile = in.readString();
        this.orderStatus = in.readInt();
        this.price = in.readDouble();
        this.departure = in.readString();
        this.destination = in.readString();
        this.createTime = in.readString();
    }

    /**
     * Looked up by the name CREATOR when Android rebuilds the object; newArray only allocates an
     * empty array of the given size.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}

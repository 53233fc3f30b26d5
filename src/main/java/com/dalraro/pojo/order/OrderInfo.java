/*
 * Holds the order status, the departure and destination names with their coordinates, and an
 * emergency contact phone. Implementing Parcelable lets it travel inside an Intent or Bundle, with
 * writeToParcel and the Parcel constructor kept in the same field order.
 */
package com.dalraro.pojo.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 未完成订单的订单信息
 */
public class OrderInfo implements Parcelable {

    private int orderStatus;
    private String departure;
    private String destination;
    /**
     * Coordinates are doubles that read 0.0 until set. They travel through the Parcel as doubles
     * in the order depLatitude, depLongitude, destLatitude, destLongitude.
     */
    private double depLatitude;
    private double depLongitude;
    private double destLatitude;
    private double destLongitude;
    /**
     * 紧急联系人电话
     */
    private String emergencyContactPhone;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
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

    public double getDepLatitude() {
        return depLatitude;
    }

    public void setDepLatitude(double depLatitude) {
        this.depLatitude = depLatitude;
    }

    public double getDepLongitude() {
        return depLongitude;
    }

    public void setDepLongitude(double depLongitude) {
        this.depLongitude = depLongitude;
    }

    public double getDestLatitude() {
        return destLatitude;
    }

    public void setDestLatitude(double destLatitude) {
        this.destLatitude = destLatitude;
    }

    public double getDestLongitude() {
        return destLongitude;
    }

    public void setDestLongitude(double destLongitude) {
        this.destLongitude = destLongitude;
    }

    public String getEmergencyContactPhone() {
        return emergencyContactPhone;
    }

    public void setEmergencyContactPhone(String emergencyContactPhone) {
        this.emergencyContactPhone = emergencyContactPhone;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: orderStatus, departure, destination, the four coordinates, then
        // emergencyContactPhone. The Parcel constructor must read in exactly this sequence because
        // values are stored without names.
        dest.writeInt(this.orderStatus);
        dest.writeString(this.departure);
        dest.writeString(this.destination);
        dest.writeDouble(this.depLatitude);
        dest.writeDouble(this.depLongitude);
        dest.writeDouble(this.destLatitude);
        dest.writeDouble(this.destLongitude);
        dest.writeString(this.emergencyContactPhone);
    }

    /**
     * No-argument constructor that leaves the strings null and the numbers 0.
     */
    public OrderInfo() {
    }

    /**
     * Mirrors writeToParcel. Swapping the two latitude reads, for example, would put the
     * destination's latitude on the departure with no error raised.
     */
    protected OrderInfo(Parcel in) {
        this.orderStatus = in.readInt();
        this.departure = in.readString();
        this.destination = in.readString();
        this.depLatitude = in.readDouble();
        this.depLongitude = in.readDouble();
        this.destLatitude = in.readDouble();
        this.destLongitude = in.readDouble();
        this.emergencyContactPhone = in.readString();
    }

    /**
     * Must stay a public static field named CREATOR, which Android reads when rebuilding the
     * object from a Parcel.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}

/*
 * Carries mobile, type, token, cityCode, position and orderId for the long connection. It is the
 * argument type of ILocationServiceAIDL.setTrip and implements Parcelable, so it can also travel
 * inside an Intent or Bundle.
 */
package com.dalraro.pojo.general;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 长连接请求参数
 */
public class ProtoDateReq implements Parcelable {

    private String mobile;
    private int type;
    private String token;
    private String cityCode;
    /**
     * Latitude and longitude are strings here, unlike the doubles in CityModel, so copying from
     * CityModel needs a conversion.
     */
    private String latitude;
    private String longitude;
    private String orderId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // Leaves token out, so logging the object does not print it; every other field appears.
        return "ProtoDateReq{" +
                "mobile='" + mobile + '\'' +
                ", type=" + type +
                ", cityCode='" + cityCode + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, because a Parcel stores
        // values without names; swapping two string writes would silently exchange their values.
        dest.writeString(this.mobile);
        dest.writeInt(this.type);
        dest.writeString(this.token);
        dest.writeString(this.cityCode);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.orderId);
    }

    public ProtoDateReq() {
    }

    /**
     * Reads in the same order writeToParcel wrote: mobile, type, token, cityCode, latitude,
     * longitude, orderId.
     */
    protected ProtoDateReq(Parcel in) {
        this.mobile = in.readString();
        this.type = in.readInt();
        this.token = in.readString();
        this.cityCode = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.orderId = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR when unparcelling, so it must stay
     * public, static and named this way.
     */
    public static final Parcelable.Creator<ProtoDateReq> CREATOR = new Parcelable.Creator<ProtoDateReq>() {
        @Override
        public ProtoDateReq createFromParcel(Parcel source) {
            return new ProtoDateReq(source);
        }

        @Override
        public ProtoDateReq[] newArray(int size) {
            return new ProtoDateReq[size];
        }
    };
}

/*
 * Holds a passenger's mobile and currentAvatar strings and implements Parcelable, writing and
 * reading the two strings in the same order, mobile first.
 */
package com.dalraro.pojo.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 未完成订单的乘客信息
 */
public class PassengerInfo implements Parcelable {

    private String mobile;
    private String currentAvatar;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCurrentAvatar() {
        return currentAvatar;
    }

    public void setCurrentAvatar(String currentAvatar) {
        this.currentAvatar = currentAvatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: mobile, then currentAvatar. Reversing only one
        // side would swap the two values silently.
        dest.writeString(this.mobile);
        dest.writeString(this.currentAvatar);
    }

    public PassengerInfo() {
    }

    protected PassengerInfo(Parcel in) {
        this.mobile = in.readString();
        this.currentAvatar = in.readString();
    }

    /**
     * Android reads this field by the name CREATOR to rebuild the object, so it must stay public
     * and static.
     */
    public static final Parcelable.Creator<PassengerInfo> CREATOR = new Parcelable.Creator<PassengerInfo>() {
        @Override
        public PassengerInfo createFromParcel(Parcel source) {
            return new PassengerInfo(source);
        }

        @Override
        public PassengerInfo[] newArray(int size) {
            return new PassengerInfo[size];
        }
    };
}

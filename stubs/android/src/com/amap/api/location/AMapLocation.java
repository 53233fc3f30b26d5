// Stands in for AMap's location result (com.amap.api.location.AMapLocation).
package com.amap.api.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次定位结果：errorCode 为 0 表示定位成功，否则坐标无效；城市字段未知时为空串
 */
public class AMapLocation implements Parcelable {
    /**
     * Holds one fix in package-private fields that AMapLocationClient fills in directly. AMap's
     * class extends android.location.Location, but this one only implements Parcelable. Its parcel
     * carries just these seven fields, in this order.
     */
    double latitude;
    double longitude;
    String city = "";
    String cityCode = "";
    String adCode = "";
    String address = "";
    int errorCode;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "AMapLocation{" + latitude + "," + longitude + "," + city + "," + cityCode + "," + adCode
                + "," + address + ",errorCode=" + errorCode + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(adCode);
        dest.writeString(address);
        dest.writeInt(errorCode);
    }

    public static final Creator<AMapLocation> CREATOR = new Creator<AMapLocation>() {
        @Override
        public AMapLocation createFromParcel(Parcel in) {
            AMapLocation location = new AMapLocation();
            location.latitude = in.readDouble();
            location.longitude = in.readDouble();
            location.city = in.readString();
            location.cityCode = in.readString();
            location.adCode = in.readString();
            location.address = in.readString();
            location.errorCode = in.readInt();
            return location;
        }

        @Override
        public AMapLocation[] newArray(int size) {
            return new AMapLocation[size];
        }
    };
}

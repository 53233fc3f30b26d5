/*
 * Carries a driver's profile, vehicle and credential details between JSON and Android components.
 * Gson fills the fields from the keys named in each annotation, and the Parcelable methods let one
 * instance travel inside a Parcel. writeToParcel and the Parcel constructor form a pair that moves
 * twenty-six values in one fixed order. A field added to one of them must be added to the other at
 * the same position.
 */
package com.dalraro.pojo.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DriverInfo implements Parcelable {

    /**
     * Each annotation key is matched exactly, including case, so a Java field name can differ from
     * its JSON key without affecting parsing.
     */
    @SerializedName("DriverPhone")
    private String driverPhone;
    @SerializedName("TaxiDriver")
    private String taxiDriver;
    @SerializedName("VehicleNo")
    private String vehicleNo;

    /**
     * 所在地
     */
    @SerializedName("Address")
    private int address;
    @SerializedName("DriverName")
    private String driverName;
    @SerializedName("DriverContactAddress")
    private String driverContactAddress;
    @SerializedName("GetDriverLicenseDate")
    private long getDriverLicenseDate;
    @SerializedName("LicenseId")
    private String licenseId;
    @SerializedName("LicensePhotoId")
    private String licensePhotoId;
    @SerializedName("PhotoId")
    private String photoId;
    /**
     * Kept as an int rather than a boolean, and parceled with writeInt.
     */
    @SerializedName("FullTimeDriver")
    private int fullTimeDriver;
    @SerializedName("DriverId")
    private int driverId;
    @SerializedName("DriverGender")
    private String driverGender;
    @SerializedName("DriverLicenseOn")
    private long driverLicenseOn;
    /**
     * This field has no annotation, so Gson binds it to the key "createTime" in this lowercase
     * spelling. The update time, by contrast, uses the key "UpdateTime".
     */
    private String createTime;
    @SerializedName("DriverLicenseOff")
    private long driverLicenseOff;
    @SerializedName("State")
    private int state;
    @SerializedName("DriverNationality")
    private String driverNationality;
    @SerializedName("UpdateTime")
    private String updateTime;
    @SerializedName("DriverNation")
    private String driverNation;
    /**
     * The key is matched exactly as written, with a lowercase i, even though the field is named
     * driverImage.
     */
    @SerializedName("Driverimage")
    private String driverImage;

    /**
     * 车型
     */
    @SerializedName("CarType")
    private String carType;

    /**
     * 运输证
     */
    @SerializedName("CredentialImage")
    private String credentialImage;

    /**
     * 运输证有效期
     */
    @SerializedName("CredentiaStartTime")
    private String credentiaStartTime;
    @SerializedName("CredentiaEndTime")
    private String credentiaEndTime;

    /**
     * 微信号
     */
    @SerializedName("WxNumber")
    private String WxNumber;

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCredentialImage() {
        return credentialImage;
    }

    public void setCredentialImage(String credentialImage) {
        this.credentialImage = credentialImage;
    }

    public String getCredentiaStartTime() {
        return credentiaStartTime;
    }

    public void setCredentiaStartTime(String credentiaStartTime) {
        this.credentiaStartTime = credentiaStartTime;
    }

    public String getCredentiaEndTime() {
        return credentiaEndTime;
    }

    public void setCredentiaEndTime(String credentiaEndTime) {
        this.credentiaEndTime = credentiaEndTime;
    }

    public String getWxNumber() {
        return WxNumber;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare
     * assignment reaches the field without needing this.
     */
    public void setWxNumber(String wxNumber) {
        WxNumber = wxNumber;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getTaxiDriver() {
        return taxiDriver;
    }

    public void setTaxiDriver(String taxiDriver) {
        this.taxiDriver = taxiDriver;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverContactAddress() {
        return driverContactAddress;
    }

    public void setDriverContactAddress(String driverContactAddress) {
        this.driverContactAddress = driverContactAddress;
    }

    /**
     * The doubled "get" comes from the field itself being named getDriverLicenseDate.
     */
    public long getGetDriverLicenseDate() {
        return getDriverLicenseDate;
    }

    public void setGetDriverLicenseDate(long getDriverLicenseDate) {
        this.getDriverLicenseDate = getDriverLicenseDate;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getLicensePhotoId() {
        return licensePhotoId;
    }

    public void setLicensePhotoId(String licensePhotoId) {
        this.licensePhotoId = licensePhotoId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public int getFullTimeDriver() {
        return fullTimeDriver;
    }

    public void setFullTimeDriver(int fullTimeDriver) {
        this.fullTimeDriver = fullTimeDriver;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getDriverGender() {
        return driverGender;
    }

    public void setDriverGender(String driverGender) {
        this.driverGender = driverGender;
    }

    public long getDriverLicenseOn() {
        return driverLicenseOn;
    }

    public void setDriverLicenseOn(long driverLicenseOn) {
        this.driverLicenseOn = driverLicenseOn;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getDriverLicenseOff() {
        return driverLicenseOff;
    }

    public void setDriverLicenseOff(long driverLicenseOff) {
        this.driverLicenseOff = driverLicenseOff;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDriverNationality() {
        return driverNationality;
    }

    public void setDriverNationality(String driverNationality) {
        this.driverNationality = driverNationality;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDriverNation() {
        return driverNation;
    }

    public void setDriverNation(String driverNation) {
        this.driverNation = driverNation;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public void setDriverImage(String driverImage) {
        this.driverImage = driverImage;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel stores no field names, so the reader recovers each value purely by its position. A
     * null string is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.driverPhone);
        dest.writeString(this.taxiDriver);
        dest.writeString(this.vehicleNo);
        // The fourth value is an int. If the constructor read a string at this position instead,
        // every later value would come from the wrong bytes.
        dest.writeInt(this.address);
        dest.writeString(this.driverName);
        dest.writeString(this.driverContactAddress);
        dest.writeLong(this.getDriverLicenseDate);
        dest.writeString(this.licenseId);
        dest.writeString(this.licensePhotoId);
        dest.writeString(this.photoId);
        dest.writeInt(this.fullTimeDriver);
        dest.writeInt(this.driverId);
        dest.writeString(this.driverGender);
        dest.writeLong(this.driverLicenseOn);
        dest.writeString(this.createTime);
        dest.writeLong(this.driverLicenseOff);
        dest.writeInt(this.state);
        dest.writeString(this.driverNationality);
        dest.writeString(this.updateTime);
        dest.writeString(this.driverNation);
        dest.writeString(this.driverImage);

        // These five strings follow the first twenty-one values, so the constructor must read them
        // last and in this same order.
        dest.writeString(this.carType);
        dest.writeString(this.credentialImage);
        dest.writeString(this.credentiaStartTime);
        dest.writeString(this.credentiaEndTime);
        dest.writeString(this.WxNumber);
    }

    /**
     * Declaring the Parcel constructor removes the default constructor, so this public no-argument
     * one is needed. It leaves every field at its default value.
     */
    public DriverInfo() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. It is normally reached
     * through CREATOR.
     */
    protected DriverInfo(Parcel in) {
        this.driverPhone = in.readString();
        this.taxiDriver = in.readString();
        this.vehicleNo = in.readString();
        this.address = in.readInt();
        this.driverName = in.readString();
        this.driverContactAddress = in.readString();
        this.getDriverLicenseDate = in.readLong();
        this.licenseId = in.readString();
        this.licensePhotoId = in.readString();
        this.photoId = in.readString();
        this.fullTimeDriver = in.readInt();
        this.driverId = in.readInt();
        this.driverGender = in.readString();
        this.driverLicenseOn = in.readLong();
        this.createTime = in.readString();
        this.driverLicenseOff = in.readLong();
        this.state = in.readInt();
        this.driverNationality = in.readString();
        this.updateTime = in.readString();
        this.driverNation = in.readString();
        this.driverImage = in.readString();

        this.carType = in.readString();
        this.credentialImage = in.readString();
        this.credentiaStartTime = in.readString();
        this.credentiaEndTime = in.readString();
        this.WxNumber = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels the class,
     * so it must keep that name. createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<DriverInfo> CREATOR = new Parcelable.Creator<DriverInfo>() {
        @Override
        public DriverInfo createFromParcel(Parcel source) {
            return new DriverInfo(source);
        }

        @Override
        public DriverInfo[] newArray(int size) {
            return new DriverInfo[size];
        }
    };
}

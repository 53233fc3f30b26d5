/*
 * Holds five text fields describing a driver and vehicle: driverName, vehicleNo, brand,
 * vehicleColor and driverPhone. Each is null until set. No method here validates or normalizes
 * them, so their formats depend entirely on whatever fills the object.
 */
package com.dalraro.pojo.login;

/**
 * 注册信息
 */
public class RegisterDetail {

    private String driverName;
    private String vehicleNo;
    private String brand;
    private String vehicleColor;
    private String driverPhone;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }
}

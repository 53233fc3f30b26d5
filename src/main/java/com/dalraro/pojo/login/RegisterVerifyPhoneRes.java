/*
 * Holds status and carSelf from the phone check, both as strings.
 */
package com.dalraro.pojo.login;

/**
 * 注册手机号校验返回
 */
public class RegisterVerifyPhoneRes {

    /**
     * 1 可以注册；0 或 2 补充注册信息；3 提示加入
     */
    private String status;
    /**
     * 是否自有车辆："1" 有车，"0" 无车
     */
    private String carSelf;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCarSelf() {
        return carSelf;
    }

    public void setCarSelf(String carSelf) {
        this.carSelf = carSelf;
    }

    /**
     * Null-safe: "1" gives true, while null, "0" or any other text gives false.
     */
    public boolean haveCar() {
        return "1".equals(carSelf);
    }
}

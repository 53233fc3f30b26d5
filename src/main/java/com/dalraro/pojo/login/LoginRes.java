/*
 * Holds token, phone and carSelf from login. carSelf is kept as text, so checks compare strings
 * such as "1" rather than a boolean.
 */
package com.dalraro.pojo.login;

/**
 * 登录返回
 */
public class LoginRes {

    private String token;
    private String phone;
    /**
     * 是否自有车辆："1" 有车，"0" 无车
     */
    private String carSelf;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarSelf() {
        return carSelf;
    }

    public void setCarSelf(String carSelf) {
        this.carSelf = carSelf;
    }

    @Override
    public String toString() {
        // Prints phone and carSelf only, leaving token out of logs.
        return "LoginRes{" +
                "phone='" + phone + '\'' +
                ", carSelf='" + carSelf + '\'' +
                '}';
    }
}

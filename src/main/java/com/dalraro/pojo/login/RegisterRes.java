/*
 * Holds only the token returned by registration; it is null until set.
 */
package com.dalraro.pojo.login;

/**
 * 注册返回
 */
public class RegisterRes {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

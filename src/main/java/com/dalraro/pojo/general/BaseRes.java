/*
 * Holds a response's code and message, which are 0 and null until set. data stays a raw
 * JsonElement, which may be an object, an array, a primitive or JsonNull, so a consumer has to
 * check its shape before converting it.
 */
package com.dalraro.pojo.general;

import com.google.gson.JsonElement;

/**
 * 接口返回的外层：code、message，data 由各请求再解析
 */
public class BaseRes {

    private int code;
    private String message;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}

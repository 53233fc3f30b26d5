/*
 * Holds a single phone string, null until set; nothing here checks its format.
 */
package com.dalraro.pojo.setting;

/**
 * 紧急联系人电话
 */
public class ContactPhone {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

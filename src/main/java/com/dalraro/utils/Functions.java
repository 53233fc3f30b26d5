/*
 * Static regex checks for phone numbers and e-mail addresses, plus a formatter from seconds to a
 * duration. The checks throw on null input.
 */
package com.dalraro.utils;

import android.content.Context;

/**
 * 常用校验与格式化
 */
public class Functions {

    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean isPhone(String phone) {
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 支付宝账号的手机号：11 位，1 开头
     */
    public static boolean isTelPhone(String phone) {
        return phone.matches("^1\\d{10}$");
    }

    /**
     * 支付宝账号的邮箱
     */
    public static boolean isAlipayEmail(String email) {
        return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 秒数转为 "X小时Y分钟" 或 "Y分钟"，不足一分钟按一分钟算
     */
    public static String secondToHour(Context context, int second) {
        // Adding 59 rounds up: 61 s gives 120 / 60 = 2 minutes, 0 gives "0分钟", and 3600 gives 60
        // minutes, which prints as 1 hour and 0 minutes.
        int minutes = (second + 59) / 60;
        int hour = minutes / 60;
        int minute = minutes % 60;
        if (hour > 0) {
            return hour + "小时" + minute + "分钟";
        }
        return minute + "分钟";
    }
}

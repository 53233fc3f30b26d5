/*
 * Declares the callbacks a location service uses to drive automatic Wi-Fi switching: an
 * availability check, setup on start, and per-fix success and failure hooks.
 */
package com.dalraro.service.location;

import android.content.Context;

public interface IWifiAutoCloseDelegate {
    // 判断WIFI自动开关功能是否可用
    boolean isUseful(Context context);
    // 服务开启时初始化
    void initOnServiceStarted(Context context);
    // 定位成功时被调用
    void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileConnected);
    // 定位失败时被调用
    void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiConnected);
}

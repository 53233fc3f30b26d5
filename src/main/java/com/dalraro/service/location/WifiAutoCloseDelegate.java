/*
 * Only the failure callback acts. The start and success callbacks are empty, and isUseful only
 * checks that a Wi-Fi system service exists.
 */
package com.dalraro.service.location;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 部分手机息屏后自动关闭WIFI，定位随之失败：息屏时定位失败且WIFI未连接，就重新打开WIFI
 */
public class WifiAutoCloseDelegate implements IWifiAutoCloseDelegate {

    // 设备有WIFI时可用
    @Override
    public boolean isUseful(Context context) {
        return context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) != null;
    }

    @Override
    public void initOnServiceStarted(Context context) {
    }

    @Override
    public void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileConnected) {
    }

    @Override
    public void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiConnected) {
        // Both conditions must hold; any other combination leaves Wi-Fi alone.
        if (!isScreenOn && !isWifiConnected) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Needs the CHANGE_WIFI_STATE permission. errorCode is not checked, so any failure
            // code qualifies.
            wifiManager.setWifiEnabled(true);
        }
    }
}

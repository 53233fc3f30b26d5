/*
 * Wraps an AMap location client in one process-wide instance. getInstance builds the client once,
 * set for high-accuracy fixes that include an address, and startLocation and stopLocation drive
 * it. Each fix that carries a city code is cached and passed to the single registered listener.
 * The cached fix can be read with getAMapLocation or overwritten with setAMapLocation. onDestroy
 * releases the client and clears the static instance, so the next getInstance call builds a new
 * client.
 */
package com.dalraro.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.jiongbull.jlog.JLog;

import java.util.Locale;

/**
 * 高德，定位工具类
 *
 */
public class LocationUtil {

    private AMapLocationClient locationClient;
    private AMapLocationClientOption mLocationOption;
    private LocationListener locationListener;
    private AMapLocation aMapLocation;

    private static LocationUtil locationUtil;

    private LocationUtil(Context appCon) {
        JLog.e("Base-Library", "---LocationUtil---" + (locationClient == null));
        // locationClient is null in any new instance, so this block runs every time the
        // constructor runs. The constructor runs only while the static instance is null.
        if (null == locationClient) {
            locationClient = new AMapLocationClient(appCon);
            // 定位监听
            locationClient.setLocationListener((aMapLocation) -> {
                JLog.e("Base-Library", "---aMapLocation---" + (aMapLocation == null));
                JLog.e("Base-Library", "---aMapLocation---" + aMapLocation);
                // Fixes without a city code are dropped, so neither the cache nor the listener
                // ever sees them.
                if (null != aMapLocation && null != aMapLocation.getCityCode()) {
                    this.aMapLocation = aMapLocation;
                    JLog.e("Base-Library", "---this.aMapLocation---" + aMapLocation.getCityCode());
                    if (null != locationListener) {
                        JLog.e("Base-Library", "---LocationUtil---locationListener---");
                        locationListener.onLocationChanged(aMapLocation);
                    }
                }
            });
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式Battery_Saving，低功耗模式；Hight_Accuracy，高精度模式；
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //单次定位最新
            mLocationOption.setOnceLocationLatest(true);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(30000);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);


            // 给定位客户端对象设置定位参数
            locationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * The context from the first call, or the first call after onDestroy, is the one the client is
     * built with. Contexts passed later are only logged.
     */
    public static LocationUtil getInstance(Context context) {
        if (locationUtil == null) {
            locationUtil = new LocationUtil(context);
        }
        JLog.e("Base-Library", "---" + context.getClass().getName() + "---" + locationUtil.hashCode());
        return locationUtil;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        JLog.e("Base-Library", "---LocationUtil---startLocation---" + (locationClient != null));
        if (null != locationClient) {
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    /**
     * 是否已开始定位
     */
    public boolean isStarted() {
        return locationClient != null && locationClient.isStarted();
    }

    /**
     * 销毁定位
     */
    public void onDestroy() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            mLocationOption = null;
            // Clearing the static reference makes the next getInstance build a new client. Code
            // still holding this old instance finds locationClient null, so its start and stop
            // calls do nothing and isStarted returns false.
            locationUtil = null;
        }
    }

    /**
     * Only one listener is held, so a new one replaces the old. Passing null stops forwarding, but
     * fixes are still cached.
     */
    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public interface LocationListener {
        void onLocationChanged(AMapLocation aMapLocation);
    }

    public AMapLocation getAMapLocation() {
        return aMapLocation;
    }

    public void setAMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    /**
     * 高德转化为字符串
     */
    public static String locationFormat(double latitudeOrLongitude) {
        // Locale.CHINA keeps '.' as the decimal mark, so removing it gives the value times one
        // million as digits. For example, 31.2304 becomes "31.230400", then "31230400", and -1.5
        // becomes "-1500000".
        return String.format(Locale.CHINA, "%.6f", latitudeOrLongitude).replace(".", "");
    }

}

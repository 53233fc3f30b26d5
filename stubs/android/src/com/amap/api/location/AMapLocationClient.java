// Stands in for AMap's location client (com.amap.api.location.AMapLocationClient): this machine's positioning.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 开始后在主线程按间隔定位一次并回调。位置取自系统属性 amap.location
 * （lat,lng,city,cityCode,adCode,address，每次定位时读取），没有时取 GPS 最后已知位置（城市字段为空），
 * 都没有时回调定位失败（errorCode 非 0）
 */
public class AMapLocationClient {
    /**
     * Makes fixes on the main thread every option.interval milliseconds, from startLocation until
     * stopLocation. It reads them from the amap.location property or from the GPS provider's last
     * known position, not from AMap's positioning service. A missing location permission gives
     * errorCode 1, the same as having no position.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (started) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locateTask);
        started = true;
        handler.post(locateTask);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation();
        String setting = System.getProperty("amap.location");
        if (setting != null && !setting.isEmpty()) {
            // 地址可含逗号，放在最后
            String[] fields = setting.split(",", 6);
            location.latitude = Double.parseDouble(fields[0].trim());
            location.longitude = Double.parseDouble(fields[1].trim());
            location.city = fields[2];
            location.cityCode = fields[3];
            location.adCode = fields[4];
            location.address = fields[5];
            return location;
        }
        Location gps = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            // 没有定位权限，按无定位结果处理
        }
        if (gps != null) {
            location.latitude = gps.getLatitude();
            location.longitude = gps.getLongitude();
        } else {
            // 1: 无定位结果
            location.errorCode = 1;
        }
        return location;
    }
}

// Stands in for AMap's location options (com.amap.api.location.AMapLocationClientOption).
package com.amap.api.location;

/**
 * 本机只用得上定位间隔；其余设置在这里没有区别，只接受
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    long interval = 2000;

    /**
     * Ignores the mode, unlike AMap, which keeps it for the client.
     */
    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }
}

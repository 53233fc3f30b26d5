// Stands in for AMap's distance search item (com.amap.api.services.route.DistanceItem).
package com.amap.api.services.route;

public class DistanceItem {
    private final float duration;

    DistanceItem(float duration) {
        this.duration = duration;
    }

    /**
     * 预计用时，秒
     */
    public float getDuration() {
        return duration;
    }
}

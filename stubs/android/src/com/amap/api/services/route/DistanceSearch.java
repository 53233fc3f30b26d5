// Stands in for AMap's distance search (com.amap.api.services.route.DistanceSearch): straight-line distances on this machine.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机没有路网：按两点间的球面直线距离（haversine）和假定的市区车速估算用时，在主线程回调
 */
public class DistanceSearch {
    /**
     * Answers each query on the main thread from straight-line distances rather than from AMap's
     * route service. It reports success as 0, where AMap's searches use 1000. For example, an
     * origin 10 km away gets 10000 / (30 / 3.6) = 1200 s.
     */
    private static final double EARTH_RADIUS = 6371000;
    // 假定市区车速 30km/h，米/秒
    private static final double CITY_SPEED = 30 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRouteDistanceAsyn(DistanceQuery query) {
        List<DistanceItem> items = new ArrayList<>();
        if (query.origins != null && query.destination != null) {
            for (LatLonPoint origin : query.origins) {
                items.add(new DistanceItem((float) (distance(origin, query.destination) / CITY_SPEED)));
            }
        }
        // 0: 成功；没有起点或终点时为 1，结果为空
        int code = items.isEmpty() ? 1 : 0;
        handler.post(() -> {
            if (listener != null) {
                listener.onDistanceSearched(new DistanceResult(items), code);
            }
        });
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult distanceResult, int errorCode);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins;
        private LatLonPoint destination;

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        /**
         * 出行方式；本机都按直线估算
         */
        public void setType(int type) {
        }
    }
}

// Stands in for AMap's navigation page (com.amap.api.navi.AmapNaviPage): this machine has no navigation screen.
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.Poi;

/**
 * 本机没有导航界面：showRouteActivity 只记一条日志，不启动任何界面
 */
public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /**
     * @param callback 导航界面的回调；本机没有界面，不会调用
     */
    public void showRouteActivity(Context context, AmapNaviParams params, Object callback) {
        Log.i("AmapNaviPage", "route " + params.type + ": " + describe(params.start) + " -> " + describe(params.end));
    }

    private static String describe(Poi poi) {
        return poi == null ? "当前位置" : poi.getName() + "(" + poi.getCoordinate() + ")";
    }
}

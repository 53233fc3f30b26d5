// Stands in for AMap's route planner (com.amap.api.navi.AMapNavi): no road network on this machine.
package com.amap.api.navi;

import android.location.Location;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.Arrays;

/**
 * 本机没有路网：两点间的路线就是直线，长度为两点间的地面距离
 */
public class AMapNavi {

    public static AMapNaviPath calculateDriveRoute(NaviLatLng from, NaviLatLng to) {
        float[] length = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), length);
        return new AMapNaviPath(Arrays.asList(from, to), Math.round(length[0]));
    }
}

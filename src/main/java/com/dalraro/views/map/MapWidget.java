/*
 * Holds a trip's map state as plain fields: camera position, start and destination markers, own
 * location and route. The event methods set these fields and the getters read them back. Nothing
 * is drawn; the lifecycle methods exist so hosts can call them as they would on a map view.
 */
package com.dalraro.views.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 行程地图。本机没有地图渲染，这里只保存镜头位置、起终点标记、定位点和路线
 */
public class MapWidget extends View {
    private LatLng cameraPos;
    private LatLng startMarker;
    private LatLng destMarker;
    private LatLng myLocation;
    private List<LatLng> route;

    public MapWidget(Context context) {
        super(context);
    }

    public MapWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMapCameraPos(LatLng cameraPos) {
        this.cameraPos = cameraPos;
    }

    // 没有渲染资源，创建、恢复、暂停都无事可做
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Clears the markers, the route and the own location, but keeps the camera position.
        removeStartAndDestMarkers();
        myLocation = null;
    }

    /**
     * 定位成功时移动定位点，并把镜头移到那里；还没有定位或定位失败时不动
     */
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is treated as success. Any other code, or a null location, leaves both
        // fields unchanged.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            myLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            cameraPos = myLocation;
        }
    }

    public void onStartLocChanged(LatLng startLL) {
        cameraPos = startLL;
    }

    /**
     * 镜头移到起点和目的地中间
     */
    public void showPoiRes(LatLng startLL, LatLng destinationLL, boolean showMarker) {
        // With showMarker false, earlier markers stay as they were.
        if (showMarker) {
            startMarker = startLL;
            destMarker = destinationLL;
        }
        // A plain average: start (30, 120) and destination (32, 122) give a camera position of
        // (31, 121).
        cameraPos = new LatLng((startLL.latitude + destinationLL.latitude) / 2, (startLL.longitude + destinationLL.longitude) / 2);
    }

    public void removeStartAndDestMarkers() {
        startMarker = null;
        destMarker = null;
        route = null;
    }

    /**
     * 显示规划好的路线，点依次相连
     */
    public void showRoute(List<LatLng> route) {
        // Stores the caller's list itself, so getRoute returns that same list.
        this.route = route;
    }

    /**
     * Each getter returns null until the matching setter or event has run.
     */
    public LatLng getCameraPos() {
        return cameraPos;
    }

    public LatLng getStartMarker() {
        return startMarker;
    }

    public LatLng getDestMarker() {
        return destMarker;
    }

    public LatLng getMyLocation() {
        return myLocation;
    }

    public List<LatLng> getRoute() {
        return route;
    }
}

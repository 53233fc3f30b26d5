/*
 * Sits between the passenger-pickup screen and the trip map. Text, button visibility, avatar,
 * camera moves and lifecycle calls are handed straight to the TripWidget passed in. The delegate
 * itself keeps only the current city and the two route end points. The passenger-info listener is
 * attached to the widget once, in the constructor. Route drawing needs addStartNaviLatLng and
 * addEndNaviLatLng to be called first; calculateRoute then plans a driving route between them and
 * gives the converted points to the widget's map.
 */
package com.dalraro.views.map;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.jiongbull.jlog.JLog;
import com.dalraro.pojo.general.CityModel;
import com.dalraro.service.LHApplication;
import com.dalraro.views.TakePassengerInfoWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 接乘客界面与行程地图之间的代理：文字、按钮、生命周期和坐标转给TripWidget，
 * 保存当前城市，并规划起点到终点的路线
 */
public class TripWidgetDelegate implements ITripOperate.ITripWidgetEvent {
    /**
     * All display work goes through this widget; the delegate draws nothing itself.
     */
    private TripWidget tripWidget;
    /**
     * Null until setCurrentCity is called, so getCurrentCity returns null before that.
     */
    private CityModel currentCity;
    /**
     * Route end points read by calculateRoute; each holds only the most recent value set.
     */
    private NaviLatLng startNaviLatLng;
    private NaviLatLng endNaviLatLng;

    public TripWidgetDelegate(Context context, TripWidget tripWidget, TakePassengerInfoWidget.OnTakePassengerInfoListener listener) {
        this.tripWidget = tripWidget;
        tripWidget.setOnTakePassengerInfoListener(listener);
        // 定位按钮：TripWidget先用定位服务的最新位置刷新地图
        tripWidget.setLocationClickListener(v -> JLog.i("Base-Library", "---onLocationClick---"));
    }

    @Override
    public void setStartText(String startText) {
        tripWidget.setStartText(startText);
    }

    @Override
    public void setEndText(String endText) {
        tripWidget.setEndText(endText);
    }

    @Override
    public CityModel getCurrentCity() {
        return currentCity;
    }

    @Override
    public AMapLocation getCurrentLocation() {
        try {
            // The location comes from the application's location service over a binder call, so a
            // RemoteException is possible; in that case the caller gets null and has to handle it.
            return LHApplication.getInstance().getLocationService().getAMapLocation();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存当前城市，地图镜头移到城市位置
     */
    @Override
    public void setCurrentCity(CityModel currentCity) {
        // Kept here as well as passed on, so getCurrentCity can answer without asking the widget.
        this.currentCity = currentCity;
        tripWidget.setCity(currentCity);
    }

    @Override
    public void moveCameraPosTo(LatLng cameraPos) {
        tripWidget.setMapCameraPos(cameraPos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tripWidget.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        tripWidget.onResume();
    }

    @Override
    public void onPause() {
        tripWidget.onPause();
    }

    @Override
    public void onDestroy() {
        tripWidget.onDestroy();
    }

    @Override
    public void showPoiRes(LatLng startLatLng, LatLng destinationLatLng) {
        // Always passes true as the widget's third argument; callers of this method cannot change
        // it.
        tripWidget.showPoiRes(startLatLng, destinationLatLng, true);
    }

    public void setCircleImageView(String url) {
        tripWidget.setCircleImageView(url);
    }

    public void setDepartButtonVisibility(int visibility) {
        tripWidget.setDepartButtonVisibility(visibility);
    }

    public void setStartButtonVisibility(int visibility) {
        tripWidget.setStartButtonVisibility(visibility);
    }

    public boolean isStartButtonVisible() {
        return tripWidget.isStartButtonVisible();
    }

    public void setEndButtonVisibility(int visibility) {
        tripWidget.setEndButtonVisibility(visibility);
    }

    public void addStartNaviLatLng(NaviLatLng naviLatLng) {
        // Replaces any earlier start point rather than adding to a list.
        startNaviLatLng = naviLatLng;
    }

    public void addEndNaviLatLng(NaviLatLng naviLatLng) {
        endNaviLatLng = naviLatLng;
    }

    /**
     * 规划起点到终点的驾车路线并画在地图上
     */
    public void calculateRoute() {
        AMapNaviPath path = AMapNavi.calculateDriveRoute(startNaviLatLng, endNaviLatLng);
        List<LatLng> route = new ArrayList<>();
        // The planned path uses navigation coordinates while the map widget takes map LatLng, so
        // each point is copied across, keeping the route's point order.
        for (NaviLatLng point : path.getCoordList()) {
            route.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        tripWidget.getMapWidget().showRoute(route);
        // The total length is logged with a metre suffix, so a 5200-metre route logs as
        // ---calculateRoute---5200m.
        JLog.i("Base-Library", "---calculateRoute---" + path.getAllLength() + "m");
    }
}

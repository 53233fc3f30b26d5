/*
 * Declares two contracts for a trip map screen. IWidget is implemented by TripWidget, which hands
 * map calls to its MapWidget and route text to its passenger info panel. ITripWidgetEvent pairs
 * the same start and end text setters and lifecycle hooks with getters for the current city and
 * location, a city setter and a camera move.
 */
package com.dalraro.views.map;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.dalraro.pojo.general.CityModel;

public interface ITripOperate {
    /**
     * These are the calls the screen makes on the widget; TripWidget skips a null city or camera
     * position instead of moving the map.
     */
    interface IWidget {

        void setCity(CityModel city);

        void setMapCameraPos(LatLng cameraPos);

        void setStartText(String startText);
        void setEndText(String endText);

        void onCreate(Bundle savedInstanceState);

        void onResume();

        void onPause();

        void onDestroy();

        /**
         * 当定位信息变化时会在这个回调中
         *
         * @param aMapLocation 定位信息
         */
        void onLocationChanged(AMapLocation aMapLocation);

        /**
         * 当行政区中心点改变时会在这个回调中
         *
         * @param startLL 行政区中心点
         */
        void onStartLocChanged(LatLng startLL);

        /**
         * 当输入起点或目的地,并被确定时可触发这个方法
         *
         * @param startLL       起点位置
         * @param destinationLL 目的地位置
         * @param showMarker    是否显示标记
         */
        void showPoiRes(LatLng startLL, LatLng destinationLL, boolean showMarker);

        /**
         * 如果画面上显示有起点终点的标记的话，
         * 可以调用这个方法将其移除
         */
        void removeStartAndDestMarkers();

        /**
         * In TripWidget this only sets an AtomicBoolean to true.
         */
        void ignoreCameraMoveOnce();
    }

    interface ITripWidgetEvent {
        void setStartText(String startText);
        void setEndText(String endText);
        CityModel getCurrentCity();
        AMapLocation getCurrentLocation();
        void setCurrentCity(CityModel currentCity);
        void moveCameraPosTo(LatLng cameraPos);

        void onCreate(Bundle savedInstanceState);

        void onResume();

        void onPause();

        void onDestroy();

        void showPoiRes(LatLng startLatLng, LatLng destinationLatLng);
    }


}

/*
 * Builds the trip screen from the widget_trip layout and routes calls to two children. Map,
 * camera, location and marker calls go to the MapWidget, while route text, avatar and button
 * visibility go to the passenger info panel. The lifecycle methods pass straight to the map
 * widget, in whatever order the host calls them. Clicking the location button refreshes the map
 * from the app's location service before the host's own listener runs.
 */
package com.dalraro.views.map;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.dalraro.R;
import com.dalraro.pojo.general.CityModel;
import com.dalraro.service.LHApplication;
import com.dalraro.views.TakePassengerInfoWidget;

import java.util.concurrent.atomic.AtomicBoolean;

public class TripWidget extends RelativeLayout implements ITripOperate.IWidget {
    private MapWidget mapWidget;
    private ImageButton locationImageButton;
    private TakePassengerInfoWidget takePassengerInfoWidget;
    /**
     * Set to true by ignoreCameraMoveOnce; it starts false.
     */
    private AtomicBoolean isIgnoreCameraMoveOnce = new AtomicBoolean(false);

    public TripWidget(Context context) {
        super(context);
        init();
    }

    public TripWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so the three child fields are set once the view exists; an id
     * missing from widget_trip leaves its field null.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_trip, this);
        mapWidget = findViewById(R.id.trip_map_widget);
        locationImageButton = findViewById(R.id.trip_location_ImageButton);
        takePassengerInfoWidget = findViewById(R.id.take_passenger_TakePassengerInfoWidget);
    }

    /**
     * A null city is skipped, leaving the camera where it was; otherwise the camera moves to the
     * city's latitude and longitude.
     */
    @Override
    public void setCity(CityModel city) {
        if (city != null) {
            LatLng cityLL = new LatLng(city.getLat(), city.getLng());
            mapWidget.setMapCameraPos(cityLL);
        }
    }

    public void setCircleImageView(String url) {
        takePassengerInfoWidget.setCircleImageView(url);
    }

    @Override
    public void setStartText(String startText) {
        takePassengerInfoWidget.setStartText(startText);

    }

    @Override
    public void setEndText(String endText) {
        takePassengerInfoWidget.setEndText(endText);
    }

    public void setDepartButtonVisibility(int visibility) {
        takePassengerInfoWidget.setDepartButtonVisibility(visibility);
    }

    public void setStartButtonVisibility(int visibility) {
        takePassengerInfoWidget.setStartButtonVisibility(visibility);
    }

    public boolean isStartButtonVisible() {
        return takePassengerInfoWidget.isStartButtonVisible();
    }

    public void setEndButtonVisibility(int visibility) {
        takePassengerInfoWidget.setEndButtonVisibility(visibility);
    }

    public void setCancelButtonVisibility(int visibility) {
        takePassengerInfoWidget.setCancelButtonVisibility(visibility);
    }

    /**
     * Uses the same null guard as setCity, so this method never passes a null position to the map.
     */
    @Override
    public void setMapCameraPos(LatLng cameraPos) {
        if (cameraPos != null) {
            mapWidget.setMapCameraPos(cameraPos);
        }
    }

    /**
     * Only the map receives lifecycle calls; the passenger info panel gets none from here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapWidget.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        mapWidget.onResume();
    }

    @Override
    public void onPause() {
        mapWidget.onPause();
    }

    @Override
    public void onDestroy() {
        mapWidget.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mapWidget.onLocationChanged(aMapLocation);
    }

    @Override
    public void onStartLocChanged(LatLng startLL) {
        mapWidget.onStartLocChanged(startLL);
    }

    /**
     * All three arguments go to the map widget unchanged.
     */
    @Override
    public void showPoiRes(LatLng startLL, LatLng destinationLL, boolean showMarker) {
        mapWidget.showPoiRes(startLL, destinationLL, showMarker);
    }

    @Override
    public void removeStartAndDestMarkers() {
        mapWidget.removeStartAndDestMarkers();
    }

    @Override
    public void ignoreCameraMoveOnce() {
        isIgnoreCameraMoveOnce.set(true);
    }

    /**
     * The null check covers a layout without the panel id, where init left the field null.
     */
    public void setOnTakePassengerInfoListener(TakePassengerInfoWidget.OnTakePassengerInfoListener onTakePassengerInfoListener) {
        if (takePassengerInfoWidget != null) {
            takePassengerInfoWidget.setOnTakePassengerInfoListener(onTakePassengerInfoListener);
        }
    }

    /**
     * A null listener is ignored, so any listener set on the button before stays in place.
     */
    public void setLocationClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            locationImageButton.setOnClickListener(v -> {
                // The current location is read from the app's location service and pushed into the
                // map first; a RemoteException is only printed, and the host listener still runs
                // either way.
                try {
                    AMapLocation aMapLocation = LHApplication.getInstance().getLocationService().getAMapLocation();
                    onLocationChanged(aMapLocation);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                onClickListener.onClick(v);
            });
        }
    }

    /**
     * Exposes the inner map so callers can reach calls that this widget does not forward.
     */
    public MapWidget getMapWidget() {
        return mapWidget;
    }
}

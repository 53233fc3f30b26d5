/*
 * Starts location updates as a service and passes each fix to four receivers: the bound binder, a
 * package-local broadcast, an optional server send, and the Wi-Fi auto-close delegate. Both
 * onStartCommand and onBind apply the notification keep mechanism, enable the delegate when
 * isUseful returns true, and restart location. The binder's setTrip sets isStart and req, which
 * together decide whether sendCmd runs for each fix. onDestroy stops location before removing the
 * keep mechanism and calling the superclass.
 */
package com.dalraro.service.location;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jiongbull.jlog.JLog;
import com.dalraro.pojo.general.ProtoDateReq;
import com.dalraro.service.ILocationServiceAIDL;
import com.dalraro.service.netty.NettySendHelper;
import com.dalraro.utils.LocationUtil;
import com.dalraro.utils.NetworkUtils;

/**
 * 功能：定位服务
 */

public class LocationService extends NotificationService {
    private LocationUtil locationUtil;
    /**
     * Set only through the binder's setTrip; sendCmd runs only while this is true and req is
     * non-null.
     */
    private boolean isStart;
    /**
     * Reused for every send: sendCmd overwrites its longitude and latitude on each fix.
     */
    private    ProtoDateReq req;

    private IWifiAutoCloseDelegate mWifiAutoCloseDelegate = new WifiAutoCloseDelegate();

    // 用来标志<是否>可以关闭WIFI
    private boolean mIsWifiCloseable = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        applyNotificationKeepMech();

        // 初始化WIFI自动开关服务
        if(mWifiAutoCloseDelegate.isUseful(getApplicationContext())) {
            mIsWifiCloseable = true;
            mWifiAutoCloseDelegate.initOnServiceStarted(getApplicationContext());
        }
        startLocation();
        // START_STICKY asks Android to recreate the service after the system kills it.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        stopLocation();
        unApplyNotificationKeepMech();
        super.onDestroy();
    }

    private void startLocation(){
        JLog.e("Base-Library","---LocationService---startLocation---"+(locationUtil==null));
        // Stops any running session first, because both onStartCommand and onBind call this
        // method, possibly one after the other.
        stopLocation();
        // The listener is attached only when the instance is first obtained, so later restarts
        // keep the same forwarding lambda.
        if(locationUtil==null){
            locationUtil = LocationUtil.getInstance(getApplicationContext());
            locationUtil.setLocationListener(aMapLocation -> locationListener.onLocationChanged(aMapLocation));
        }
        locationUtil.startLocation();
    }

    private void stopLocation() {
        if(locationUtil!=null){
            locationUtil.stopLocation();
        }
    }

    private void destroyLocation(){
        if(locationUtil!=null){
            locationUtil.onDestroy();
            // Clearing the field makes the next startLocation fetch an instance through
            // getInstance again and reattach the listener.
            locationUtil = null;
        }
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // binder stays null until the first onBind, so a service that was only started keeps
            // no fix for clients.
            if(binder != null){
                binder.setAMapLocation(aMapLocation);
            }
            sendLocationBroadcast(aMapLocation);

            // Both checks are needed, since sendCmd writes into req.
            if(isStart&&req!=null){
                sendCmd(aMapLocation);
            }
            /* 在定位成功和失败的时候都通知WIFI监测 */
            if(mIsWifiCloseable) {
                // An error code of 0 counts as success. The success path reports mobile-data
                // connectivity, and the failure path reports Wi-Fi connectivity plus the error
                // code.
                if(aMapLocation.getErrorCode() == 0) {
                    mWifiAutoCloseDelegate.onLocateSuccess(
                            getApplicationContext(),
                            PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()),
                            NetworkUtils.isMobileConnected(getApplicationContext())
                    );
                } else {
                    mWifiAutoCloseDelegate.onLocateFail(
                            getApplicationContext(),
                            aMapLocation.getErrorCode(),
                            PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()),
                            NetworkUtils.isWifiConnected(getApplicationContext())
                    );
                }
            }
        }

        private void sendLocationBroadcast(AMapLocation aMapLocation) {
            Intent intent = new Intent("Action_Location");
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("AmapLocation", aMapLocation);
            sendBroadcast(intent);
            JLog.e("Base-Library","---LocationService---sendLocationBroadcast---"+aMapLocation.getCity());
        }

        private void sendCmd(AMapLocation aMapLocation) {
            // Coordinates pass through LocationUtil.locationFormat before they are stored in the
            // shared req.
            req.setLongitude(LocationUtil.locationFormat(aMapLocation.getLongitude()));
            req.setLatitude(LocationUtil.locationFormat(aMapLocation.getLatitude()));
           NettySendHelper.send((short) 11,(short) 3,req);

        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created on the first bind and reused for every later bind.
        if(binder == null){
            binder = new LocationServiceBinder();
        }
        applyNotificationKeepMech();

        // 初始化WIFI自动开关服务
        if(mWifiAutoCloseDelegate.isUseful(getApplicationContext())) {
            mIsWifiCloseable = true;
            mWifiAutoCloseDelegate.initOnServiceStarted(getApplicationContext());
        }
        startLocation();
        return binder;
    }


    private LocationServiceBinder binder ;


    private class LocationServiceBinder extends ILocationServiceAIDL.Stub {
        private AMapLocation aMapLocation;
        @Override
        public void setTrip(boolean isTrip, ProtoDateReq protoDateReq) {
            isStart = isTrip;
            req = protoDateReq;
        }

        @Override
        public void onFinishBind() {}

        @Override
        public AMapLocation getAMapLocation(){
            // Returns the most recent fix stored by the listener, or null if no fix has arrived
            // yet.
            return aMapLocation;
        }

        public void setAMapLocation(AMapLocation aMapLocation) {
            this.aMapLocation = aMapLocation;
        }
    }


}

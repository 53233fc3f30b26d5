/*
 * Drives the main screen: it queues HTTP tasks through a GeneralModel and shows a loading view
 * while they run, turns successful responses into typed objects for the attached MainActivity,
 * pushes location fixes over the Netty connection, and reports trip start and end to a bound
 * location service. Binding that service stores its AIDL proxy in LHApplication, which
 * setStartOrEndTrip reads back, so trip reports are skipped until the connection callback has
 * fired.
 */
package com.dalraro.options.main.mvp;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jiongbull.jlog.JLog;
import com.dalraro.options.main.MainActivity;
import com.dalraro.pojo.face.ReceiveOrderStatus;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.general.ProtoDateReq;
import com.dalraro.pojo.general.Update;
import com.dalraro.pojo.order.Order;
import com.dalraro.service.ILocationServiceAIDL;
import com.dalraro.service.LHApplication;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.service.netty.NettyClient;
import com.dalraro.service.netty.NettySendHelper;
import com.dalraro.utils.LocationUtil;
import com.dalraro.utils.ToastHelper;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class MainPresenter extends BaseMvpPresenter<MainActivity> {

    /**
     * Built around this presenter; executeRequest and cancelPendingRequests both go through this
     * single instance for every TaskID.
     */
    private final GeneralModel<MainPresenter> generalModel = new GeneralModel<>(this);

    /**
     * Binds the location service as soon as the presenter exists, before any view is attached, so
     * the proxy may already be set by the time a view attaches; onAttachMvpView binds again later.
     */
    public MainPresenter() {
        bindLocationService();
    }


    public void executeRequest(Activity activity, Enum<TaskID> reqId, JsonObject params) {
        Log.e("executeRequest---", reqId + "");
        // The loading view is shown only when a view is attached and never for TASK_UPDATE, so the
        // update check runs without it; the request is queued either way.
        if (getMvpView() != null && reqId != TaskID.TASK_UPDATE) {
            getMvpView().showLoadingView(activity, reqId);
        }
        generalModel.enqueueRequests(reqId, params);
    }

    public void sendLocation(AMapLocation aMapLocation) {
        // only send while the netty connection is established
        if (NettyClient.getInstance().getConnectState() == NettyClient.CONNECTED) {
            ProtoDateReq protoDateReq = new ProtoDateReq();
            Log.e("executeRequest--", "sendLocation: " + aMapLocation.getCityCode());
            protoDateReq.setCityCode(aMapLocation.getCityCode());
            protoDateReq.setLatitude(LocationUtil.locationFormat(aMapLocation.getLatitude()));
            protoDateReq.setLongitude(LocationUtil.locationFormat(aMapLocation.getLongitude()));
            // Sent as a one-off message with nothing buffered, so a fix that arrives while
            // disconnected is simply lost.
            NettySendHelper.send((short) 1, (short) 3, protoDateReq);
        }
    }

    /**
     * 将订单状态上报给service
     */
    public void setStartOrEndTrip(boolean isStart, Order order) {
        // Does nothing until onServiceConnected has stored the proxy, and again after
        // onServiceDisconnected clears it, so early or late trip reports are skipped without
        // notice.
        if (LHApplication.getInstance().getLocationService() != null) {
            try {
                ProtoDateReq protoDateReq = new ProtoDateReq();
                // The passenger mobile is sent only when a trip starts and an end report carries
                // null, so order is only dereferenced for a start report.
                protoDateReq.setMobile(isStart ? order.getPassengerMobile() : null);
                protoDateReq.setType(2);
                LHApplication.getInstance().getLocationService().setTrip(isStart, protoDateReq);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelPendingRequests(Enum reqId) {
        // Cancels through the same model that queued the request, then hides the loading view if a
        // view is still attached.
        generalModel.cancelPendingRequests(reqId);
        if (getMvpView() != null) {
            getMvpView().hideLoadingView();
        }
    }


    @Override
    public void onResponse(Enum reqId, Call<String> call, Response<String> response) {
        super.onResponse(reqId, call, response);
        // Every response body is first decoded as the common BaseRes envelope; for the cases below
        // its data is then decoded again into the type that matches reqId.
        BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);
        if (baseRes.getCode() == Constant.ResponseCode.SUCCESS) {

            // TaskIDs not listed in this switch get no view update on success.
            switch ((TaskID) reqId) {
                case TASK_RECEIVE_ORDER_STATUS:
                    ReceiveOrderStatus receiveOrderStatus = new Gson().fromJson(baseRes.getData(),
                            ReceiveOrderStatus.class);
                    getMvpView().notifyDataSetChanged(receiveOrderStatus, reqId);
                    break;
                case TASK_UPDATE:
                    // The raw update data is cached as a string under "UpdateInfo" before it is
                    // parsed and handed to the view.
                    LHApplication.getInstance().getCacheUtil().put("UpdateInfo", baseRes.getData().toString());
                    Update update = new Gson().fromJson(baseRes.getData(), Update.class);
                    getMvpView().notifyDataSetChanged(update, reqId);
                    break;
                case TASK_FACE_LOGIN:
                    ToastHelper.getInstance().toast(baseRes.getMessage());
                    // Face login and the order open and close tasks pass an empty string, so the
                    // view tells them apart by reqId alone.
                    getMvpView().notifyDataSetChanged("", reqId);
                    break;
                case TASK_RECEIVE_ORDER_CLOSE:
                case TASK_RECEIVE_ORDER_OPEN:
                    Log.e("executeRequest-OkHt-", "orderButton.TASK_CLOSE");
                    getMvpView().notifyDataSetChanged("", reqId);
                    break;

            }

        } else {
            // Any non-success code shows the server's message and does not notify the view.
            ToastHelper.getInstance().toast(baseRes.getMessage());
        }
    }

    @Override
    public void onAttachMvpView(MainActivity mvpView) {
        super.onAttachMvpView(mvpView);
        JLog.i("Base-Library", "---MainPresenter---onAttachMvpView---");
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE,


        };
        // Asks only when at least one of the seven permissions is missing; request code 0
        // identifies this request in the activity's permission result callback.
        if (!EasyPermissions.hasPermissions(mvpView, permissions)) {
            EasyPermissions.requestPermissions(mvpView, "需要使用您的位置、读写、打电话、相机权限", 0, permissions);

        }
        // The service is bound again on every attach, with the same serviceConnection field.
        bindLocationService();
    }

    private void bindLocationService() {
        JLog.e("Base-Library", "---bindLocationService-1-1-");
        Intent intent = new Intent();
        // The service is addressed by explicit class name inside this app's own package and bound
        // through the application context, so the binding belongs to the application rather than
        // the activity.
        intent.setClassName(LHApplication.getInstance().getPackageName(), "com.dalraro.service.location.LocationService");
        boolean bindFlag = LHApplication.getInstance().bindService(intent, serviceConnection, Context
                .BIND_AUTO_CREATE);
        // bindFlag only records whether the bind request was accepted; the proxy itself arrives
        // later in onServiceConnected.
        JLog.e("Base-Library", "---bindLocationService-" + bindFlag);
    }

    /**
     * Shared by both bind calls; it publishes the service proxy application-wide rather than
     * keeping it in this presenter.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL interface; setStartOrEndTrip reads it back through
            // LHApplication.
            LHApplication.getInstance().setLocationService(ILocationServiceAIDL.Stub.asInterface(service));
            JLog.e("Base-Library", "---onServiceConnected-");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes setStartOrEndTrip skip its call until the service
            // reconnects.
            LHApplication.getInstance().setLocationService(null);
        }
    };

}

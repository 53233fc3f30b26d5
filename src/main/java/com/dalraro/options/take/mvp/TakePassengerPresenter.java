/*
 * Presenter for the driver's passenger-pickup screen. It seeds the trip map with the current city,
 * builds a driving-distance query from the driver's position to the order's pickup point, sends
 * location-bearing socket commands, and runs HTTP requests through a GeneralModel. Location is
 * read from the application's location service, whose lookup can throw RemoteException; every
 * method that reads it catches that and only prints the trace. HTTP replies reach onResponse,
 * which parses the body as BaseRes. On success it passes a per-task payload to the view's
 * notifyDataSetChanged; on failure it only toasts the server message.
 */
package com.dalraro.options.take.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceSearch;
import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jiongbull.jlog.JLog;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.general.CityModel;
import com.dalraro.pojo.general.ProtoDateReq;
import com.dalraro.pojo.order.OrderDetailUnfinished;
import com.dalraro.pojo.order.OrderInfo;
import com.dalraro.service.LHApplication;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.service.netty.NettySendHelper;
import com.dalraro.utils.LocationUtil;
import com.dalraro.utils.ToastHelper;
import com.dalraro.views.map.TripWidgetDelegate;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TakePassengerPresenter extends BaseMvpPresenter<BaseMvpView> {
    /**
     * Model that queues and cancels this presenter's HTTP requests. It is built with this
     * presenter, so executeRequest and cancelPendingRequests both go through this one model
     * instance.
     */
    private final GeneralModel<TakePassengerPresenter> generalModel;

    public TakePassengerPresenter() {
        generalModel = new GeneralModel<>(this);
    }

    /*地图初始化及当前城市*/
    public void onCreate(Bundle savedInstanceState, TripWidgetDelegate mTripWidgetDelegate) {
        JLog.e("Base-Library","---ReservePresenter---onCreate---");
        // The delegate gets onCreate before setCurrentCity, so the city is only set on a widget
        // whose lifecycle has started.
        mTripWidgetDelegate.onCreate(savedInstanceState);

        try {
            // With no fix yet the lookup returns null and no current city is set; the delegate
            // keeps whatever city it already had.
            AMapLocation mAMapLocation = LHApplication.getInstance().getLocationService().getAMapLocation();
            if (mAMapLocation != null) {
                // The city model copies name, latitude, longitude, city code and adcode straight
                // from the fix.
                CityModel city = new CityModel();
                city.setCity(mAMapLocation.getCity());
                city.setLat(mAMapLocation.getLatitude());
                city.setLng(mAMapLocation.getLongitude());
                city.setCode(mAMapLocation.getCityCode());
                city.setAdcode(mAMapLocation.getAdCode());
                mTripWidgetDelegate.setCurrentCity(city);
            }

        } catch (RemoteException e) {
            // A RemoteException from the location service is only logged; onCreate still finishes
            // with the widget created but no city set.
            e.printStackTrace();
        }
    }

    /*当前位置到出发地的距离查询*/
    public DistanceSearch.DistanceQuery getDistanceQuery(OrderInfo info) {
        // The query holds one origin, the driver's current position, and one destination, the
        // order's departure point, so the result is how far the driver is from the pickup.
        DistanceSearch.DistanceQuery mDistanceQuery = new DistanceSearch.DistanceQuery();
        List<LatLonPoint> origins = new ArrayList<>();
        try {
            AMapLocation mAmapLocation = LHApplication.getInstance().getLocationService().getAMapLocation();
            if (mAmapLocation != null) {
                LatLonPoint mCurrentPoint = new LatLonPoint(mAmapLocation.getLatitude(), mAmapLocation.getLongitude());
                origins.add(mCurrentPoint);
                mDistanceQuery.setOrigins(origins);
            }
        } catch (RemoteException e) {
            // If the location lookup throws, or there is no fix yet, origins are never set and the
            // query is still returned with only a destination.
            e.printStackTrace();
        }
        LatLonPoint mDestinationPoint = new LatLonPoint(info.getDepLatitude(), info.getDepLongitude());
        mDistanceQuery.setDestination(mDestinationPoint);
        // 1-驾车
        mDistanceQuery.setType(1);
        return mDistanceQuery;
    }

    /*网络请求*/
    public void executeRequest(Activity activity, Enum<TaskID> taskId, JsonObject params) {
        // The loading view is shown before the request is queued; getMvpView() is not null-checked
        // here, so a view must be attached when this is called.
        getMvpView().showLoadingView(activity);
        generalModel.enqueueRequests(taskId, params);
    }

    public void sendCmd(short cmd, short module, String mOrderNum) {
        // A fresh request object is built for each call; any command not listed in the switch is
        // sent with it left empty.
        ProtoDateReq mProtoDataReq = new ProtoDateReq();
        try {
            AMapLocation mLocation = LHApplication.getInstance().getLocationService().getAMapLocation();
            // Before the service has a fix, LocationUtil's own fix is used, as the trip screen does.
            if (null == mLocation) {
                mLocation = LocationUtil.getInstance(LHApplication.getInstance()).getAMapLocation();
            }
            // Commands 3 and 10 carry the city code plus coordinates formatted by
            // LocationUtil.locationFormat. Command 9 carries the same plus the order number, so
            // mOrderNum is ignored for every other command.
            switch (cmd) {
                case 3:
                case 10:
                    mProtoDataReq.setCityCode(mLocation.getCityCode());
                    mProtoDataReq.setLatitude(LocationUtil.locationFormat(mLocation.getLatitude()));
                    mProtoDataReq.setLongitude(LocationUtil.locationFormat(mLocation.getLongitude()));
                    break;
                case 9: // 同时携带订单号
                    mProtoDataReq.setCityCode(mLocation.getCityCode());
                    mProtoDataReq.setLatitude(LocationUtil.locationFormat(mLocation.getLatitude()));
                    mProtoDataReq.setLongitude(LocationUtil.locationFormat(mLocation.getLongitude()));
                    mProtoDataReq.setOrderId(mOrderNum);
                    break;
            }
            // Sending happens for every cmd value, as long as the location lookup has not thrown.
            NettySendHelper.send(cmd, module, mProtoDataReq);
        } catch (RemoteException e) {
            // If the service lookup throws, nothing is sent for this command.
            e.printStackTrace();
        }
    }

    @Override
    public void cancelPendingRequests(Enum taskId) {
        // Pending requests for the task are dropped first. The loading view is then hidden only if
        // a view is still attached, so calling this after the view has detached does not touch it.
        generalModel.cancelPendingRequests(taskId);
        if (getMvpView() != null) {
            getMvpView().hideLoadingView();
        }
    }

    @Override
    public void onResponse(Enum taskId, Call<String> call, Response<String> response) {
        // The base handling runs before the body is parsed here.
        super.onResponse(taskId, call, response);
        // On success the body is parsed twice: first into BaseRes for code, message and data, then
        // the data again into the task's own model.
        BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);
        switch (baseRes.getCode()) {
            case Constant.ResponseCode.SUCCESS:
                // Only a SUCCESS code reaches this per-task switch; a success for a task not
                // listed here is ignored without notifying the view.
                switch ((TaskID) taskId) {
                    case TASK_ORDER_DETAIL_UNFINISHED: // 司机端——未完成的订单详情
                        OrderDetailUnfinished model = new Gson().fromJson(baseRes.getData(), OrderDetailUnfinished.class);
                        getMvpView().notifyDataSetChanged(model, taskId);
                        break;
                    case TASK_ORDER_CANCEL: // 司机取消订单
                    case TASK_DEPART: // 司机开车
                    case TASK_TRIP_START: // 司机开始行程
                    case TASK_TRIP_END: // 司机结束行程
                        // Order cancel, depart, trip start and trip end all toast the server
                        // message and notify the view with an empty string, so the view only
                        // learns which task finished.
                        ToastHelper.getInstance().toast(baseRes.getMessage());
                        getMvpView().notifyDataSetChanged("", taskId);
                        break;
                    case TASK_BIND_PHONE: // 绑定手机
                        // For phone binding the view receives the data element's string form
                        // rather than a parsed model.
                        getMvpView().notifyDataSetChanged(baseRes.getData().toString(), taskId);
                        break;
                }
                break;
            default:
                // Any non-success code only shows the server message, and the view is not notified
                // for the task.
                ToastHelper.getInstance().toast(baseRes.getMessage());
                break;
        }
    }
}

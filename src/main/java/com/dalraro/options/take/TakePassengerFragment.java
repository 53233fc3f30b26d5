/*
 * Shows one order's trip on a map and steps it through depart, trip start and trip end.
 * initialized reads the Order from the bundle and wraps the trip widget and
 * takePassengerInfoListener in a TripWidgetDelegate. threadTask then asks the presenter for the
 * unfinished order detail. notifyDataSetChanged receives every reply by task ID: it fills the map,
 * route and buttons from the detail, and moves the screen on after each step. The listener's
 * buttons open confirm dialogs that send cancel, depart, trip and phone-bind requests. They share
 * the order, orderDetail and the two coordinates, so the phone, help and navigation actions do
 * nothing until the detail has arrived.
 */
package com.dalraro.options.take;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviTheme;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceSearch;
import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.jiongbull.jlog.JLog;
import com.dalraro.R;
import com.dalraro.options.general.ShareDialogFragment;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.take.mvp.TakePassengerPresenter;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.order.Order;
import com.dalraro.pojo.order.OrderDetailUnfinished;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.LHApplication;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.utils.Functions;
import com.dalraro.utils.LocationUtil;
import com.dalraro.utils.NetworkUtils;
import com.dalraro.utils.SharedUtil;
import com.dalraro.utils.ToastHelper;
import com.dalraro.views.TakePassengerInfoWidget;
import com.dalraro.views.map.TripWidget;
import com.dalraro.views.map.TripWidgetDelegate;
import com.library.base.service.MobileApplication;
import com.library.dialog.sweetalert.SweetAlertDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;
import java.util.Locale;

@MvpPresenter(TakePassengerPresenter.class)
public class TakePassengerFragment
        extends AbstractParentFragment<BaseMvpView, TakePassengerPresenter>
        implements BaseMvpView.NotifyDataSetChangedCallBack {
    private SharedUtil sharedUtil;
    private DistanceSearch distanceSearch;
    private TextView timeTextView;
    private TripWidget tripWidget;
    private TripWidgetDelegate delegate;

    /**
     * Pickup and drop-off points taken from the order detail; they stay null until
     * TASK_ORDER_DETAIL_UNFINISHED is answered, and navigation picks one of them.
     */
    private LatLng startLatLng, endLatLng;
    /**
     * Set only by the detail reply and null before it, which is why the listener checks it before
     * reading passenger or order info.
     */
    private OrderDetailUnfinished orderDetail;
    /**
     * Read from the "Order" bundle entry in initialized; its ID keys the detail, cancel, depart
     * and trip requests, and the whole order is passed to NextActivity when the trip ends.
     */
    private Order order;
    /**
     * Handles the trip widget's buttons; it is handed to the TripWidgetDelegate in initialized
     * together with the widget.
     */
    private TakePassengerInfoWidget.OnTakePassengerInfoListener takePassengerInfoListener =
            new TakePassengerInfoWidget.OnTakePassengerInfoListener() {

                @Override
                public void onChatClick() {
                    JLog.i("Base-Library", "---onChatClick---");
                }

                @Override
                public void onPhoneClick() {
                    JLog.i("Base-Library", "---onPhoneClick---");
                    // Confirming asks the server to bind the passenger's mobile and this device's
                    // stored "Phone" preference; the number actually dialed comes back in the
                    // TASK_BIND_PHONE reply, not from here.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity);
                    sweetAlertDialog.setContentText(getString(R.string.take_passenger_call))
                            .setCancelText(getString(R.string.dialog_cancel))
                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                sweetAlertDialog1.dismissWithAnimation();
                                // Without the detail or its passenger info nothing is sent; the
                                // dialog still closes.
                                if (null != orderDetail && null != orderDetail.getPassengerInfo()) {
                                    JsonObject params = new JsonObject();
                                    params.addProperty("cityCode", delegate.getCurrentCity().getAdcode());
                                    params.addProperty("aNumber", "86" + orderDetail.getPassengerInfo().getMobile());
                                    params.addProperty("bNumber", "86" + MobileApplication.getInstance().getPreferences().getString("Phone", ""));
                                    getMvpPresenter().executeRequest(activity, TaskID.TASK_BIND_PHONE, params);
                                }
                            });
                    sweetAlertDialog.show();
                }

                @Override
                public void onHelpClick() {
                    // Before the detail arrives there is no number to call.
                    if (null != orderDetail) {
                        Intent intent = new Intent();
                        // ACTION_CALL dials at once rather than opening the dialer, which needs the
                        // CALL_PHONE permission; without it the dialer opens with the number.
                        intent.setAction(EasyPermissions.hasPermissions(activity, Manifest.permission.CALL_PHONE) ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + orderDetail.getOrderInfo().getEmergencyContactPhone()));
                        startActivity(intent);
                    }
                }

                @Override
                public void onCancelClick() {
                    // Cancelling needs only the bundle's order, not the detail; a successful reply
                    // broadcasts "ActionArrive" and closes the activity.
                    if (null != order) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.Type.WARNING);
                        sweetAlertDialog.setContentText(getString(R.string.take_passenger_cancel_info))
                                .setCancelText(getString(R.string.dialog_cancel))
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    JsonObject params = new JsonObject();
                                    params.addProperty("orderId", order.getOrderId());
                                    sweetAlertDialog1.dismissWithAnimation();
                                    getMvpPresenter().executeRequest(activity, TaskID.TASK_ORDER_CANCEL, params);
                                });
                        sweetAlertDialog.show();
                    }
                }

                @Override
                public void onShareClick() {
                    ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                    shareDialogFragment.setOnItemClickListener((parentDialogFragment, position) -> {
                        parentDialogFragment.dismiss();
                        // 顺序同分享面板：微信、朋友圈、QQ、QQ空间，最后一项复制链接
                        String url = Constant.HOST + "resource/share/trip.html?orderId=" + order.getOrderId();
                        // Copying the link at position 4 needs only the order, while positions 0
                        // to 3 index the medias array and also need the detail for the "departure
                        // → destination" text, so before the detail arrives those choices just
                        // close the panel.
                        if (position == 4) {
                            sharedUtil.paste(url);
                        } else if (null != orderDetail) {
                            SHARE_MEDIA[] medias = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
                            sharedUtil.share(medias[position], getString(R.string.take_passenger_share_title),
                                    orderDetail.getOrderInfo().getDeparture() + " → " + orderDetail.getOrderInfo().getDestination(), url);
                        }
                    });
                    shareDialogFragment.show(getChildFragmentManager(), "");
                }

                @Override
                public void onNavigationClick() {
                    JLog.i("Base-Library", "---onNavigationClick---");
                    if (orderDetail != null) {
                        LatLng latLng;
                        // refreshView shows the start button only in the depart state, so
                        // navigation then targets the departure point; in the receipt and started
                        // states it targets the destination, and the label and point chosen below
                        // always match.
                        if (delegate.isStartButtonVisible()) {
                            latLng = startLatLng;
                        } else {
                            latLng = endLatLng;
                        }
                        String distLoc = delegate.isStartButtonVisible() ? orderDetail.getOrderInfo().getDeparture() : orderDetail.getOrderInfo().getDestination();
                        Poi endPoi = new Poi(distLoc, latLng, "");

                        AmapNaviParams params = new AmapNaviParams(null, null, endPoi, AmapNaviType.DRIVER)
                                .setTheme(AmapNaviTheme.WHITE);
                        params.setUseInnerVoice(true);
                        AmapNaviPage.getInstance().showRouteActivity(LHApplication.getInstance(), params, null);
                    }
                }

                @Override
                public void onDepart() {
                    // With GPS off nothing is sent; checkGPSEnable has already shown the dialog
                    // that leads to the location settings.
                    if (checkGPSEnable()) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.Type.WARNING);
                        sweetAlertDialog.setContentText(getString(R.string.take_passenger_depart_info))
                                .setCancelText(getString(R.string.dialog_cancel))
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    // The location service is asked first; if it throws
                                    // RemoteException or returns null, LocationUtil is tried, and
                                    // only when both give null is the user told no location is
                                    // available.
                                    AMapLocation myLocation = null;
                                    try {
                                        myLocation = LHApplication.getInstance().getLocationService().getAMapLocation();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    if (null == myLocation) {
                                        myLocation = LocationUtil.getInstance(getActivity().getApplicationContext()).getAMapLocation();
                                    }
                                    if (null == myLocation) {
                                        ToastHelper.getInstance().toast(R.string.take_passenger_location);
                                    } else if (null != order) {
                                        // A nonzero error code means the fix is not usable, so no
                                        // request is sent and a locating message is shown; the
                                        // order's position is only checked here, as depart sends
                                        // just the order ID.
                                        if (myLocation.getErrorCode() == 0) {
                                            JsonObject params = new JsonObject();
                                            params.addProperty("orderId", order.getOrderId());
                                            getMvpPresenter().executeRequest(activity, TaskID.TASK_DEPART, params);
                                        } else {
                                            ToastHelper.getInstance().toast(R.string.take_passenger_locating);
                                        }
                                    }
                                    // Reached on every branch, so the dialog always closes once
                                    // the choice is handled.
                                    sweetAlertDialog1.dismissWithAnimation();
                                });
                        sweetAlertDialog.show();
                    }
                }

                @Override
                public void onStartTrip() {
                    JLog.i("Base-Library", "---onStartTrip---");
                    // Same GPS gate and location fallback as onDepart, but the fix is sent along
                    // with the order ID.
                    if (checkGPSEnable()) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.Type.WARNING);
                        sweetAlertDialog.setContentText(getString(R.string.take_passenger_start_trip_info))
                                .setCancelText(getString(R.string.dialog_cancel))
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    AMapLocation myLocation = null;
                                    try {
                                        myLocation = LHApplication.getInstance().getLocationService().getAMapLocation();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    if (null == myLocation) {
                                        myLocation = LocationUtil.getInstance(getActivity().getApplicationContext()).getAMapLocation();
                                    }
                                    if (null == myLocation) {
                                        ToastHelper.getInstance().toast(R.string.take_passenger_location);
                                    } else if (null != order) {
                                        if (myLocation.getErrorCode() == 0) {
                                            JsonObject params = new JsonObject();
                                            params.addProperty("orderId", order.getOrderId());
                                            // Coordinates go out as six-decimal strings with the
                                            // point removed: a longitude of 116.397128 formats as
                                            // "116.397128" and becomes "116397128", the value in
                                            // millionths of a degree. Locale.CHINA keeps the
                                            // separator a point, so replace finds it.
                                            params.addProperty("longitude", String.format(Locale.CHINA, "%.6f", myLocation.getLongitude()).replace(".", ""));
                                            params.addProperty("latitude", String.format(Locale.CHINA, "%.6f", myLocation.getLatitude()).replace(".", ""));
                                            // The fix's address is sent as the departure here,
                                            // while onEndTrip sends it under "destination".
                                            params.addProperty("departure", myLocation.getAddress());
                                            getMvpPresenter().executeRequest(activity, TaskID.TASK_TRIP_START, params);
                                        } else {
                                            ToastHelper.getInstance().toast(R.string.take_passenger_locating);
                                        }
                                    }
                                    sweetAlertDialog1.dismissWithAnimation();
                                });
                        sweetAlertDialog.show();
                    }
                }

                @Override
                public void onEndTrip() {
                    // Mirrors onStartTrip; only the task ID and the address key differ.
                    JLog.i("Base-Library", "---onEndTrip---");
                    if (checkGPSEnable()) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.Type.WARNING);
                        sweetAlertDialog.setContentText(getString(R.string.take_passenger_end_trip_info))
                                .setCancelText(getString(R.string.dialog_cancel))
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    AMapLocation myLocation = null;
                                    try {
                                        myLocation = LHApplication.getInstance().getLocationService().getAMapLocation();
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    if (null == myLocation) {
                                        myLocation = LocationUtil.getInstance(getActivity().getApplicationContext()).getAMapLocation();
                                    }
                                    if (null == myLocation) {
                                        ToastHelper.getInstance().toast(R.string.take_passenger_location);
                                    } else if (null != order) {
                                        if (myLocation.getErrorCode() == 0) {
                                            JsonObject params = new JsonObject();
                                            params.addProperty("orderId", order.getOrderId());
                                            params.addProperty("longitude", String.format(Locale.CHINA, "%.6f", myLocation.getLongitude()).replace(".", ""));
                                            params.addProperty("latitude", String.format(Locale.CHINA, "%.6f", myLocation.getLatitude()).replace(".", ""));
                                            params.addProperty("destination", myLocation.getAddress());
                                            getMvpPresenter().executeRequest(activity, TaskID.TASK_TRIP_END, params);
                                        } else {
                                            ToastHelper.getInstance().toast(R.string.take_passenger_locating);
                                        }
                                    }
                                    sweetAlertDialog1.dismissWithAnimation();
                                });
                        sweetAlertDialog.show();
                    }
                }
            };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On this broadcast the screen toasts and closes the activity directly, without asking
            // the server.
            if ("Action_Cancel_Order".equals(intent.getAction())) {
                ToastHelper.getInstance().toast(R.string.take_passenger_canceled);
                activity.finish();
            }
        }
    };

    /**
     * Returns the GPS state at once; when it is off it also shows a dialog whose confirm opens the
     * system location settings, so callers must stop on false because the user's choice is not
     * awaited.
     */
    private boolean checkGPSEnable() {
        boolean gpsEnable = NetworkUtils.isGPSEnable(activity);
        if (!gpsEnable) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.Type.WARNING);
            sweetAlertDialog.setContentText(getString(R.string.take_passenger_gps))
                    .setCancelText(getString(R.string.dialog_cancel))
                    .setConfirmClickListener(sweetAlertDialog1 -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0x523);
                        sweetAlertDialog1.dismissWithAnimation();
                    });
            sweetAlertDialog.show();
        }
        return gpsEnable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_take_passenger;
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.order_status_receipt);
        order = bundle.getParcelable("Order");
        // The delegate needs tripWidget, so setupViews must already have found it when this runs.
        delegate = new TripWidgetDelegate(activity, tripWidget, takePassengerInfoListener);
        getMvpPresenter().onCreate(bundle, delegate);
        distanceSearch = new DistanceSearch(activity);
        // 设置距离查询监听
        distanceSearch.setDistanceSearchListener((distanceResult, i) -> {
            List<DistanceItem> distanceResults = distanceResult.getDistanceResults();
            if (null != distanceResults && !distanceResults.isEmpty()) {
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(Functions.secondToHour(activity, (int) distanceResults.get(0).getDuration()));
            }
        });
        sharedUtil = SharedUtil.getInstance(activity);
    }

    @Override
    protected void setupViews(View parentView) {
        timeTextView = parentView.findViewById(R.id.take_passenger_time_TextView);
        tripWidget = parentView.findViewById(R.id.take_passenger_TripWidget);
        // The GeneralView routes presenter results back into this fragment's notifyDataSetChanged.
        setMvpView(new GeneralView().setNotifyDataSetChangedCallBack(this));
    }

    @Override
    public void threadTask() {
        // Without an order in the bundle the detail is never requested, so the map and buttons
        // stay empty.
        if (null != order) {
            JsonObject params = new JsonObject();
            params.addProperty("orderId", order.getOrderId());
            getMvpPresenter().executeRequest(activity, TaskID.TASK_ORDER_DETAIL_UNFINISHED, params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, including the one from the location settings, is passed to the
        // share helper.
        sharedUtil.shareToTencentonActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void notifyDataSetChanged(Object o, Enum requestEnum) {
        // The payload's type depends on the task, so each case casts it to what that reply
        // carries.
        switch ((TaskID) requestEnum) {
            case TASK_ORDER_DETAIL_UNFINISHED:
                // A null detail is ignored; otherwise it becomes the shared orderDetail and fills
                // the delegate's avatar, labels, markers and route.
                if (o != null) {
                    orderDetail = (OrderDetailUnfinished) o;
                    delegate.setCircleImageView(orderDetail.getPassengerInfo().getCurrentAvatar());
                    delegate.setStartText(orderDetail.getOrderInfo().getDeparture());
                    delegate.setEndText(orderDetail.getOrderInfo().getDestination());

                    startLatLng = new LatLng(orderDetail.getOrderInfo().getDepLatitude(), orderDetail.getOrderInfo().getDepLongitude());

                    endLatLng = new LatLng(orderDetail.getOrderInfo().getDestLatitude(),
                            orderDetail.getOrderInfo().getDestLongitude());
                    delegate.showPoiRes(startLatLng, endLatLng);
                    delegate.addStartNaviLatLng(new NaviLatLng(startLatLng.latitude, startLatLng.longitude));
                    delegate.addEndNaviLatLng(new NaviLatLng(endLatLng.latitude, endLatLng.longitude));
                    delegate.calculateRoute();

                    // The travel-time query runs only in the receipt and depart states; once the
                    // trip has started refreshView hides the time label.
                    if (orderDetail.getOrderInfo().getOrderStatus() == Constant.Order.STATUS_RECEIPT || orderDetail.getOrderInfo().getOrderStatus() == Constant.Order.STATUS_DEPART) {
                        distanceSearch.calculateRouteDistanceAsyn(getMvpPresenter().getDistanceQuery(orderDetail.getOrderInfo()));
                    }
                    // Here the status comes from the server, while the depart and trip-start
                    // replies below pass fixed statuses, so both paths must use the same
                    // constants.
                    refreshView(orderDetail.getOrderInfo().getOrderStatus());
                }
                break;
            case TASK_ORDER_CANCEL:
                activity.sendBroadcast(new Intent("ActionArrive"));
                activity.finish();
                break;
            case TASK_DEPART:
                // After the server accepts a step the presenter also sends a command for it, and
                // the buttons move to the next state without reloading the detail.
                getMvpPresenter().sendCmd((short) 9, (short) 3, order.getOrderId());
                refreshView(Constant.Order.STATUS_DEPART);
                break;
            case TASK_TRIP_START:
                getMvpPresenter().sendCmd((short) 10, (short) 3, null);
                refreshView(Constant.Order.STATUS_START_TRIP);
                break;
            case TASK_TRIP_END:
                getMvpPresenter().sendCmd((short) 3, (short) 3, null);
                // As with a cancel, "ActionArrive" is broadcast; the order then travels to
                // NextActivity in the bundle and this activity closes.
                activity.sendBroadcast(new Intent("ActionArrive"));
                Log.e("Base-Library", "ORDER_END: " + order.getOrderId());
                if (order != null) {
                    bundle.putInt("POSITION", 1112);
                    bundle.putParcelable("Order", order);
                    startActivity(NextActivity.class, bundle);
                    activity.finish();
                }
                break;
            case TASK_BIND_PHONE:
                // The bind-phone reply carries the number to dial, and it is dialed directly, or
                // shown in the dialer without the CALL_PHONE permission.
                String phone = (String) o;
                Intent intent = new Intent();
                intent.setAction(EasyPermissions.hasPermissions(activity, Manifest.permission.CALL_PHONE) ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * For the receipt, depart and start-trip statuses it sets the matching title and shows only
     * the depart, start-trip or end-trip button; for example STATUS_DEPART shows only the start
     * button, which also makes navigation target the departure point. Any other status leaves the
     * screen unchanged.
     */
    private void refreshView(int status) {
        switch (status) {
            case Constant.Order.STATUS_RECEIPT:
                setToolbarCenterText(R.string.order_status_receipt);
                delegate.setDepartButtonVisibility(View.VISIBLE);
                delegate.setStartButtonVisibility(View.GONE);
                delegate.setEndButtonVisibility(View.GONE);
                break;
            case Constant.Order.STATUS_DEPART:
                setToolbarCenterText(R.string.order_status_depart);
                delegate.setDepartButtonVisibility(View.GONE);
                delegate.setStartButtonVisibility(View.VISIBLE);
                delegate.setEndButtonVisibility(View.GONE);
                break;
            case Constant.Order.STATUS_START_TRIP:
                setToolbarCenterText(R.string.order_status_passengers_get_on);
                delegate.setDepartButtonVisibility(View.GONE);
                delegate.setStartButtonVisibility(View.GONE);
                delegate.setEndButtonVisibility(View.VISIBLE);
                timeTextView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Action_Cancel_Order");
        // The cancel receiver is registered here, so an "Action_Cancel_Order" broadcast closes the
        // screen while it is resumed.
        activity.registerReceiver(receiver, intentFilter);
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(receiver);
        delegate.onDestroy();
        super.onDestroy();
    }
}

/*
 * Hosts the home screen, made of a toolbar, a navigation drawer, a HomepageFragment and an order
 * button that switches order receiving on and off. Pressing the button sends an order-status or
 * close request using the current city code. notifyDataSetChanged handles each reply: it either
 * starts a face liveness check or sends the open or close request, and the open or close reply
 * sets the button and connects or closes the NettyClient. A face image returned under request code
 * 1000 is sent as a face login, whose reply is handled like an open. Drawer items and the toolbar
 * message button open NextActivity with a POSITION number that picks its fragment.
 */
package com.dalraro.options.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.google.gson.JsonObject;
import com.jiongbull.jlog.JLog;
import com.dalraro.R;
import com.dalraro.options.face.FaceLivenessActivity;
import com.dalraro.options.homepage.HomepageFragment;
import com.dalraro.options.main.mvp.MainPresenter;
import com.dalraro.pojo.face.ReceiveOrderStatus;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.general.Update;
import com.dalraro.pojo.menu.NavItem;
import com.dalraro.pojo.order.Order;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.dalraro.service.LHApplication;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.service.netty.NettyClient;
import com.dalraro.utils.FileUtil;
import com.dalraro.utils.LocationUtil;
import com.dalraro.utils.ToastHelper;
import com.dalraro.utils.download.UpdateManager;
import com.dalraro.views.OrderButton;
import com.dalraro.views.RegisterJoinDialog;
import com.dalraro.views.ToolBarWidget;
import com.library.base.BroadcastReceiverListener;
import com.library.base.OnRecyclerViewItemClickListener;
import com.library.base.service.MobileApplication;
import com.library.dialog.sweetalert.SweetAlertDialog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页
 **/

@MvpPresenter(MainPresenter.class)
public class MainActivity extends AbstractParentAppCompatActivity<MainActivity, MainPresenter> implements OnRecyclerViewItemClickListener<NavItem>, BroadcastReceiverListener, BaseMvpView {

    private DrawerLayout drawer;
    private GeneralView generalView;
    private UpdateManager updateManager;
    private OrderButton orderButton;

    /**
     * The menu button opens the drawer only if it is closed. The message button opens NextActivity
     * with POSITION 1108, which NextActivity maps to MessageFragment.
     */
    private ToolBarWidget.OnToolBarClickListener toolBarClickListener = new ToolBarWidget.OnToolBarClickListener() {
        @Override
        public void onMenuClick() {
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.openDrawer(GravityCompat.START);
            }
        }

        @Override
        public void onMsgClick() {
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", 1108);
            startActivity(NextActivity.class, bundle);
        }
    };

    /**
     * Listener for the dialog shown from drawer item 2 when no car code is stored. "Have car" only
     * shows a toast, while "no car" opens the no-car registration page.
     */
    private RegisterJoinDialog.OnRegisterJoinDialogClickListener joinDialogClickListener = new RegisterJoinDialog.OnRegisterJoinDialogClickListener() {
        @Override
        public void onHaveCarClick() {
            ToastHelper.getInstance().toast("请联系运营公司手动添加");
        }

        @Override
        public void onNoCarClick() {
            toNoCar();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setupViews() {
        ToolBarWidget widget = findViewById(R.id.main_ToolBarWidget);
        widget.setOnToolBarClickListener(toolBarClickListener);

        drawer = findViewById(R.id.drawer_layout);

        orderButton = findViewById(R.id.main_tab_order_Button);

    }

    @Override
    protected void initialized() {
        // Location is started before the order button listener is set, because the click handler
        // needs a city code from the location service.
        LocationUtil.getInstance(getApplicationContext()).startLocation();
        updateManager = new UpdateManager(this);

        // The home page fragment is shown first, with an empty bundle.
        switchFragmentNoBack2(HomepageFragment.class, new Bundle());

        // No request is sent when the location service is absent, throws RemoteException, or gives
        // no city code; a toast is shown instead.
        orderButton.setOnClickListener(v -> {
            JsonObject params = new JsonObject();

            String cityCode = "";
            AMapLocation aMapLocation = null;
            Log.e("executeRequest-", "orderButton.OnClick-isStart:" + orderButton.isStart());
            if (LHApplication.getInstance().getLocationService() != null) {
                try {
                    aMapLocation = LHApplication.getInstance().getLocationService().getAMapLocation();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // An empty city code is treated the same as a missing location.
            if (aMapLocation != null && !aMapLocation.getCityCode().equals("")) {
                cityCode = aMapLocation.getCityCode();
                // While receiving is on, the button goes straight to closing. isStart() is true
                // here, so status is 0 and the id is TASK_RECEIVE_ORDER_CLOSE.
                if (orderButton.isStart()) {
                    params.addProperty("status", orderButton.isStart() ? 0 : 1);
                    params.addProperty("cityCode", cityCode);
                    Log.e("executeRequest-", "orderButton.OnClick-isStart(CLOSE):" + orderButton.isStart());
                    getMvpPresenter().executeRequest(this, (orderButton.isStart() ? TaskID.TASK_RECEIVE_ORDER_CLOSE : TaskID.TASK_RECEIVE_ORDER_OPEN), params);
                } else {
                    Log.e("executeRequest-", "orderButton.OnClick-isStart(STATUS):" + orderButton.isStart());
                    getMvpPresenter().executeRequest(this, TaskID.TASK_RECEIVE_ORDER_STATUS, params);
                }
            } else {
                ToastHelper.getInstance().toast("获取位置信息失败，请检查当前定位服务是否开启");
                Log.e("executeRequest-", "---AMapLocation__null");
            }
        });
        // generalView is created last, which is why showLoadingView and hideLoadingView check it
        // for null.
        generalView = new GeneralView();
    }

    @Override
    protected void threadTask() {
        // showLoadingView skips TASK_UPDATE, so this update check runs without a loading view.
        getMvpPresenter().executeRequest(MainActivity.this, TaskID.TASK_UPDATE, new JsonObject());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when FaceLivenessActivity is started with DetectFaceFrom
        // 2. The returned "DetectFaceImage" extra is sent as base64 with type "netCar" as a face
        // login.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            JsonObject params = new JsonObject();
            params.addProperty("base64", data.getStringExtra("DetectFaceImage"));
            params.addProperty("type", "netCar");
            getMvpPresenter().executeRequest(MainActivity.this, TaskID.TASK_FACE_LOGIN, params);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // The receiver listener is set again on every start, so this activity gets the broadcasts
        // handled in onReceive.
        setReceiverListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Closing the Netty client here ends the order connection whenever this activity finishes.
        NettyClient.getInstance().close();
        super.finish();
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, NavItem... data) {

        Bundle bundle = new Bundle();
        // Positions 0, 1 and 4 only set POSITION and open NextActivity after the switch. Positions
        // 2 and 3 leave the bundle empty and open their own page or dialog.
        switch (position) {
            case 0:
                bundle.putInt("POSITION", 1110);
                break;
            case 1:
                bundle.putInt("POSITION", 1111);
                break;
            case 2:
                // This reads the car code that LoginPresenter stores from LoginRes.getCarSelf()
                // under the same key. "0" opens the no-car page and "1" the have-car page. Any
                // other non-empty value does nothing, and an empty value shows the join dialog.
                String CarSelfCode = MobileApplication.getInstance().getPreferences().getString("", "");
                Log.e("TAG", "carSelfCode: " + CarSelfCode);
                if (!TextUtils.isEmpty(CarSelfCode)) {
                    Log.e("TAG", "1");
                    if (CarSelfCode.equals("0")) {
                        toNoCar();
                    } else if (CarSelfCode.equals("1")) {
                        toHaveCar();
                    }

                } else if (TextUtils.isEmpty(CarSelfCode)) {//登录成功 没有车辆的保存的记录  调起弹窗提交车辆注册信息
                    Log.e("TAG", "2");
                    RegisterJoinDialog joinDialog = new RegisterJoinDialog(this);
                    joinDialog.setOnRegisterJoinDialogClickListener(joinDialogClickListener);
                    // The join dialog cannot be dismissed by touching outside it, so one of its
                    // buttons or back must be used.
                    joinDialog.setCanceledOnTouchOutside(false);
                    joinDialog.show();
                }

                break;

            case 3://拨打客服电话
                SweetAlertDialog dialog = new SweetAlertDialog(this);
                dialog.setContentText(getString(R.string.nav_service_call))
                        .setCancelText(getString(R.string.dialog_cancel))
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();

                            Intent intent = new Intent();
                            // ACTION_CALL dials straight away and needs the CALL_PHONE permission;
                            // without it the dialer opens with the number.
                            intent.setAction(EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE) ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + getString(R.string.nav_service_call_info)));
                            startActivity(intent);
                        });
                dialog.show();
                break;
            case 4:
                bundle.putInt("POSITION", 1113);
                //用户设置进入时，重新定位
                LocationUtil.getInstance(getApplicationContext()).startLocation();
                break;
        }

        // The drawer is closed after every item, whether or not a new page opens.
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        // Only positions that put a POSITION open NextActivity; positions 2 and 3 never do.
        if (bundle.containsKey("POSITION"))
            startActivity(NextActivity.class, bundle);
    }

    //已有车
    public void toHaveCar() {
        // Both car registration pages open NextActivity with POSITION 1100, which shows
        // WebViewFragment. Only the "Url" extra differs between them.
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", 1100);
        bundle.putString("Url", "RegisterHaveCar");
        startActivity(NextActivity.class, bundle);
    }

    //无车
    public void toNoCar() {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", 1100);
        bundle.putString("Url", "RegisterNoCar");
        startActivity(NextActivity.class, bundle);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JLog.e("Base-Library", "---MainActivity---" + intent.getAction());
        // "Action_Location" passes the broadcast location to the presenter. "ActionReceipt" starts
        // a trip with the received order, and "ActionArrive" ends it with a null order. Any other
        // action is ignored.
        if (TextUtils.equals("Action_Location", intent.getAction())) {
            AMapLocation aMapLocation = intent.getParcelableExtra("AmapLocation");
            Log.e("executeRequest--", "onReceive-sendLocation: " + aMapLocation.getCityCode());

            getMvpPresenter().sendLocation(aMapLocation);
        } else if (TextUtils.equals("ActionReceipt", intent.getAction())) {
            Order order = intent.getParcelableExtra("Order");
            getMvpPresenter().setStartOrEndTrip(true, order);

        } else if (TextUtils.equals("ActionArrive", intent.getAction())) {
            getMvpPresenter().setStartOrEndTrip(false, null);

        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        //需要储存，创建文件夹
        FileUtil.createMoreDocuments(Constant.FilePath.UPDATE_FILEPATH);
    }

    @Override
    public void showLoadingView(Activity appCompatActivity, Enum... reqId) {
        // No loading view is shown for TASK_UPDATE. reqId must hold at least one id, since its
        // first element is read.
        if (generalView != null && reqId[0] != TaskID.TASK_UPDATE) {
            generalView.showLoadingView(appCompatActivity, reqId);
        }
    }

    @Override
    public void hideLoadingView() {
        if (generalView != null) {
            generalView.hideLoadingView();
        }
    }

    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {
        Log.e("executeRequestReqId", reqId.name());
        // reqId must be a TaskID; ids not listed are ignored.
        switch ((TaskID) reqId) {
            case TASK_UPDATE:
                if (data != null) {
                    // Null data means no update information, so no update check is made.
                    updateManager.checkUpdate((Update) data, false);
                }
                break;
            case TASK_RECEIVE_ORDER_STATUS:
                ReceiveOrderStatus receiveOrderStatus = (ReceiveOrderStatus) data;
                Log.e("executeRequest-", "orderBTASK-FaceVerify: " + receiveOrderStatus.getFaceVerify());
                // A FaceVerify of 1 means a face check is needed. The face SDK is set to 2 decode
                // threads and the liveness actions sent by the server before any check starts.
                if (receiveOrderStatus.getFaceVerify() == 1) {//1需要人脸验证
                    FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
                    // 人脸检测使用线程数
                    config.setFaceDecodeNumberOfThreads(2);
                    config.setLivenessTypeList(receiveOrderStatus.getFaceLivenessActionTypeList());
                    FaceSDKManager.getInstance().setFaceConfig(config);

                    // A FaceUid of "0" first shows a warning dialog, and confirming it starts
                    // liveness with DetectFaceFrom 1 and code 1001. Any other uid starts liveness
                    // directly with DetectFaceFrom 2 and code 1000, whose result onActivityResult
                    // turns into a face login.
                    if ("0".equals(receiveOrderStatus.getFaceUid())) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.Type.WARNING);
                        sweetAlertDialog.setContentText(getString(R.string.face_info))
                                .setCancelText(getString(R.string.dialog_cancel))
                                .showCancelButton(true)
                                .setCancelClickListener(SweetAlertDialog::dismiss)
                                .setConfirmClickListener(dialog -> {
                                    dialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("DetectFaceFrom", 1);
                                    startActivityForResult(FaceLivenessActivity.class, bundle, 1001);
                                });
                        sweetAlertDialog.show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("DetectFaceFrom", 2);
                        startActivityForResult(FaceLivenessActivity.class, bundle, 1000);
                    }
                } else {//网约车以人脸登录状态，直接开关接单
                    // Without a face check, open or close is sent directly. For example, with the
                    // button off, isStart() is false, so status is 1 and TASK_RECEIVE_ORDER_OPEN
                    // is sent. A RemoteException leaves cityCode out of the parameters.
                    JsonObject updateParam = new JsonObject();
                    updateParam.addProperty("status", orderButton.isStart() ? 0 : 1);
                    try {
                        updateParam.addProperty("cityCode", LHApplication.getInstance().getLocationService().getAMapLocation().getCityCode());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    Log.e("executeRequest-", "orderBTASK-Status: " + orderButton.isStart() + receiveOrderStatus.getFaceVerify());
                    getMvpPresenter().executeRequest(this, (orderButton.isStart() ? TaskID.TASK_RECEIVE_ORDER_CLOSE : TaskID.TASK_RECEIVE_ORDER_OPEN), updateParam);
                }

                break;

            // A successful face login and an open reply are handled alike: the button shows
            // receiving and the Netty connection is opened.
            case TASK_FACE_LOGIN:
            case TASK_RECEIVE_ORDER_OPEN:
                orderButton.start();
                NettyClient.getInstance().connect();
                break;

            // A close reply resets the button and closes the Netty connection.
            case TASK_RECEIVE_ORDER_CLOSE:
                orderButton.end();
                NettyClient.getInstance().close();
                break;

        }
    }

}

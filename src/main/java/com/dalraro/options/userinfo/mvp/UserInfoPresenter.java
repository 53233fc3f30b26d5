/*
 * Drives the user-info screen: it runs WeChat binding and unbinding through the Umeng share SDK,
 * sends server requests through a GeneralModel, and turns the server replies into view updates or
 * toasts. Each request goes through executeRequest, which shows the view's loading indicator and
 * then queues the task in the model. The model reports back through onResponse, keyed by TaskID.
 * bindWXInfo, unBindWx and the driver-info refresh in onResponse use the activity stored by an
 * earlier bindWeChat or unbindWeChat call. A successful bind or unbind on the server then fetches
 * driver info again, and that reply reaches the view as a DriverInfo.
 */
package com.dalraro.options.userinfo.mvp;

import android.app.Activity;
import android.util.Log;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jiongbull.jlog.JLog;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.general.UploadFileRes;
import com.dalraro.pojo.menu.DriverInfo;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.utils.ToastHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class UserInfoPresenter extends BaseMvpPresenter<BaseMvpView> {

    /**
     * The model is built with this presenter as its callback target, so replies to queued requests
     * and uploads return through onResponse.
     */
    private final GeneralModel<UserInfoPresenter> generalModel = new GeneralModel<>(this);
    /**
     * Set only by bindWeChat and unbindWeChat, and read later when the follow-up requests run, so
     * it keeps the activity from the latest of those calls.
     */
    private Activity activity;

    /**
     * The loading view is shown before queuing, and it is hidden again only through
     * cancelPendingRequests or through whatever the base class does in onResponse.
     */
    public void executeRequest(Activity activity, Enum<TaskID> reqId, JsonObject params) {
        getMvpView().showLoadingView(activity);
        generalModel.enqueueRequests(reqId, params);
    }

    @Override
    public void cancelPendingRequests(Enum reqId) {
        // The task is cancelled first and the loading view is hidden afterwards, so a cancelled
        // request leaves no spinner behind.
        generalModel.cancelPendingRequests(reqId);
        getMvpView().hideLoadingView();
    }

    /*绑定微信*/
    public void bindWeChat(UMShareAPI mShareAPI, Activity activity) {
        this.activity = activity;
        // When WeChat is not installed the SDK is never asked for platform info, and the user only
        // sees a toast.
        boolean isinstall = mShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN);
        if (isinstall) {
            mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    ToastHelper.getInstance().toast("授权成功");
                    // The view receives the WeChat screen name as soon as authorization succeeds,
                    // before the server has stored the binding.
                    getMvpView().notifyDataSetChanged(data.get("screen_name"), TaskID.TASK_BIND_WECHAT);
                    // The openid from the SDK result map becomes the WxNumber sent to the server.
                    bindWXInfo(data.get("openid"), data.get("screen_name"), data.get("iconurl"));
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    JLog.e("微信授权msg:", "Logging---" + t.getLocalizedMessage());
                    ToastHelper.getInstance().toast("授权失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    ToastHelper.getInstance().toast("授权取消");
                }
            });
        } else {
            ToastHelper.getInstance().toast("您还没有安装微信客户端");
        }
    }

    /**
     * Only wxNumber is put into the request body, under WxNumber; wxName and wxPhoto are not sent.
     */
    public void bindWXInfo(String wxNumber, String wxName, String wxPhoto) {
        JsonObject p = new JsonObject();
        p.addProperty("WxNumber", wxNumber);
        executeRequest(activity, TaskID.TASK_BIND_WECHAT, p);
    }

    /*解绑微信*/
    public void unbindWeChat(UMShareAPI mShareAPI, Activity activity) {
        this.activity = activity;
        // deleteOauth first removes the SDK-side authorization; only when that completes does
        // unBindWx send the server request.
        mShareAPI.deleteOauth(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ToastHelper.getInstance().toast("解绑成功");
                getMvpView().notifyDataSetChanged("解绑成功", TaskID.TASK_UNBIND_WECHAT);
                unBindWx();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                JLog.e("微信解绑Msg:", "Logging---" + t.getLocalizedMessage());
                ToastHelper.getInstance().toast("解绑失败");

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastHelper.getInstance().toast("取消解绑");
            }
        });
    }

    public void unBindWx() {
        JsonObject p = new JsonObject();
        // The unbind request carries WxNumber as an empty string under TASK_UNBIND_WECHAT.
        p.addProperty("WxNumber", "");
        executeRequest(activity, TaskID.TASK_UNBIND_WECHAT, p);
    }

    public void getDriverInfo(Activity activity) {
        JsonObject p = new JsonObject();
        // The body is an empty JSON object; the task id alone selects the request.
        executeRequest(activity, TaskID.TASK_DRIVER_INFO, p);
    }

    public void submitDriverCert(Activity activity, String image, String startTime, String endTime) {
        JsonObject p = new JsonObject();
        p.addProperty("image", image);
        p.addProperty("startTime", startTime);
        p.addProperty("endTime", endTime);
        executeRequest(activity, TaskID.TASK_UPLOAD_DRIVER, p);
    }

    /**
     * Takes the same path as executeRequest but goes to the model's upload call; the result comes
     * back under whatever reqId was passed, and the view is only notified for TASK_UPLOAD_FILE.
     */
    public void executeUploadFile(Activity activity, Enum<TaskID> reqId, Map<String, String> params, File file) {
        getMvpView().showLoadingView(activity);
        generalModel.executeUploadFile(reqId, params, file);
        Log.e("Base-Library", "Presenter-executeUploadFile" + reqId);
    }

    @Override
    public void onResponse(Enum reqId, Call<String> call, Response<String> response) {
        super.onResponse(reqId, call, response);
        // The whole body is parsed as a BaseRes first, and its code decides whether the
        // task-specific handling runs at all.
        BaseRes base = new Gson().fromJson(response.body(), BaseRes.class);
        switch (base.getCode()) {
            case Constant.ResponseCode.SUCCESS:
                // reqId is cast to TaskID, so an id of another enum type would throw
                // ClassCastException; TaskID values without a case are ignored.
                switch ((TaskID) reqId) {
                    case TASK_DRIVER_INFO:
                        DriverInfo driver = new Gson().fromJson(base.getData(), DriverInfo.class);
                        getMvpView().notifyDataSetChanged(driver, reqId);
                        break;
                    case TASK_UPLOAD_DRIVER:
                        getMvpView().notifyDataSetChanged(base.getMessage(), reqId);
                        break;
                    case TASK_BIND_WECHAT:
                        ToastHelper.getInstance().toast(base.getMessage());
                        // The driver info is fetched again with the stored activity, and its reply
                        // returns through the TASK_DRIVER_INFO case as a DriverInfo.
                        getDriverInfo(activity);
                        break;
                    case TASK_UNBIND_WECHAT:
                        ToastHelper.getInstance().toast(base.getMessage());
                        getDriverInfo(activity);
                        break;
                    case TASK_UPLOAD_FILE:
                        ToastHelper.getInstance().toast(base.getMessage());
                        UploadFileRes res = new Gson().fromJson(base.getData(), UploadFileRes.class);
                        getMvpView().notifyDataSetChanged(res, reqId);
                        Log.e("Base-Library", "onResponse: " + base.getData().toString());
                        break;
                }
                break;
            // Any code other than success only shows the server message; the view gets no
            // notification for that task.
            default:
                ToastHelper.getInstance().toast(base.getMessage());
                break;
        }

    }


}

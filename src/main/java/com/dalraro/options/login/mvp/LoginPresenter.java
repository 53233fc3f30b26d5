/*
 * Sends login, SMS-code and registration requests through one GeneralModel and turns the replies
 * into view updates and stored preferences. Each request method hands a TaskID and JSON parameters
 * to the model, and onResponse handles replies by the same TaskID. Each reply body is parsed first
 * as a BaseRes envelope, then its data member is parsed again into the type that matches the id.
 * When attached to a LoginActivity view, it asks for location, storage, phone-state, camera and
 * call permissions. The phone number, tokens and car code are kept in the application's shared
 * preferences.
 */
package com.dalraro.options.login.mvp;

import android.Manifest;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalraro.options.login.LoginActivity;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.login.LoginRes;
import com.dalraro.pojo.login.RegisterDetail;
import com.dalraro.pojo.login.RegisterRes;
import com.dalraro.pojo.login.RegisterVerifyPhoneRes;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.utils.ToastHelper;
import com.library.base.service.MobileApplication;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录请求处理
 **/

public class LoginPresenter extends BaseMvpPresenter<BaseMvpView> {
    /**
     * One model is created per presenter and given this presenter as its owner; every request
     * method here and cancelPendingRequests go through it.
     */
    private final GeneralModel<LoginPresenter> generalModel = new GeneralModel<>(this);

    /**
     * 发送获取验证码请求
     *
     * @param reqId
     * @param params
     */
    public void executeGetSMS(Enum<TaskID> reqId, JsonObject params) {
        // Unlike the other request methods, no loading view is shown for the SMS code request.
        generalModel.enqueueRequests(reqId,params);
    }

    /**
     * 保存手机号并发送登录请求
     *
     * @param appCompatActivity
     * @param reqId
     * @param params
     */
    public void executeLogin(LoginActivity appCompatActivity, Enum<TaskID> reqId, JsonObject params) {
        // The phone is saved under "Phone" before the request is sent, so it is stored even if the
        // login then fails. params must hold a "phone" member, otherwise get returns null and
        // getAsString throws.
        getMvpView().showLoadingView(appCompatActivity);
        MobileApplication.getInstance().getPreferences().edit().putString("Phone",params.get("phone").getAsString()).apply();
        generalModel.enqueueRequests(reqId,params);
    }

    /**
     * 显示加载框并发送请求
     *
     * @param appCompatActivity
     * @param reqId
     * @param params
     */
    public void enqueueRequests(AbstractParentAppCompatActivity appCompatActivity, Enum<TaskID> reqId, JsonObject params) {
        // The null check lets this run with no view attached; the request is enqueued either way.
        if (getMvpView() != null) {
            getMvpView().showLoadingView(appCompatActivity);
        }
        generalModel.enqueueRequests(reqId,params);
    }

    @Override
    public void cancelPendingRequests(Enum reqId) {
        // Pending requests for reqId are cancelled before the loading view is hidden; a view must
        // be attached here.
        generalModel.cancelPendingRequests(reqId);
        getMvpView().hideLoadingView();
    }

    @Override
    public void onAttachMvpView(BaseMvpView mvpView) {
        super.onAttachMvpView(mvpView);


        // All of these permissions are checked and requested together in a single request.
        final String[] perms = {
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE
        };

        if (mvpView.getClass().isAssignableFrom(LoginActivity.class)) {
            LoginActivity loginActivity = (LoginActivity) mvpView;
            // Only when at least one permission is missing is the request made; request code 0
            // identifies it in the permission callbacks.
            if (!EasyPermissions.hasPermissions(loginActivity, perms)) {
                // 未申请
                EasyPermissions.requestPermissions(
                        loginActivity,
                        "需要使用您的位置、读写、打电话、相机权限",
                        0,
                        perms);
            }
        }
    }

    @Override
    public void onResponse(Enum reqId, Call<String> call, Response<String> response) {
        super.onResponse(reqId, call, response);
        // Only a success code leads on to parsing the data member; any other code just shows the
        // server message as a toast.
        BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);
        if (baseRes.getCode() == Constant.ResponseCode.SUCCESS) {
            // reqId must be a TaskID; ids not listed here are accepted silently with no action.
            switch ((TaskID) reqId) {
                case TASK_REGISTER_VERIFY_PHONE:
                    RegisterVerifyPhoneRes registerVerifyPhoneRes = new Gson().fromJson(baseRes.getData(), RegisterVerifyPhoneRes.class);
                    getMvpView().notifyDataSetChanged(registerVerifyPhoneRes, reqId);
                    break;
                case TASK_REGISTER:
                    ToastHelper.getInstance().toast(baseRes.getMessage());
                    RegisterRes registerRes = new Gson().fromJson(baseRes.getData(), RegisterRes.class);
                    // The register token is stored before the view is notified, so the view can
                    // already read it.
                    MobileApplication.getInstance().getPreferences().edit().putString("RegisterToken", registerRes.getToken()).apply();
                    getMvpView().notifyDataSetChanged(registerRes, reqId);
                    break;
                case TASK_FORGET:
                    ToastHelper.getInstance().toast(baseRes.getMessage());
                    // A forgotten-password reply carries no data to pass on, so the view gets null
                    // with the id.
                    getMvpView().notifyDataSetChanged((Object) null, reqId);
                    break;
                case TASK_REGISTER_DETAIL:
                    RegisterDetail registerDetail = new Gson().fromJson(baseRes.getData(), RegisterDetail.class);
                    getMvpView().notifyDataSetChanged(registerDetail, reqId);
                    break;

                case TASK_LOGIN:
                    // LoginRes is parsed from the envelope's data member, like the other success
                    // cases.
                    LoginRes loginRes = new Gson().fromJson(baseRes.getData(), LoginRes.class);
                    // The car code, phone and token are stored before the view is notified, as the
                    // SMS login stores them.
                    MobileApplication.getInstance().getPreferences().edit().putString("", loginRes.getCarSelf())
                            .putString("Phone", loginRes.getPhone()).putString("Token", loginRes.getToken()).apply();
                    getMvpView().notifyDataSetChanged(loginRes, reqId);
                    break;
            }
        } else {
            ToastHelper.getInstance().toast(baseRes.getMessage());
        }
    }
}

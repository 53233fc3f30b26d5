/*
 * Sends the SMS-code login request and the request for an SMS code, and stores the login result.
 * executeReLogin shows the loading view and then queues the request on a GeneralModel. onResponse
 * unwraps BaseRes and, for a successful TASK_LOGIN, saves three values from LoginRes to the
 * application preferences before telling the view, so the main screen opened next can read them.
 */
package com.dalraro.options.relogin;

import android.util.Log;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.login.LoginRes;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.utils.ConvertTask;
import com.dalraro.utils.MobSmsUtils;
import com.dalraro.utils.ToastHelper;
import com.library.base.service.MobileApplication;

import retrofit2.Call;
import retrofit2.Response;

public class ReLoginPresenter extends BaseMvpPresenter<BaseMvpView> {

    private final GeneralModel<ReLoginPresenter> generalModel = new GeneralModel<>(this);
    /**
     * 执行任务请求
     */
    public void executeReLogin(ReLoginActivity activity, Enum<TaskID> reqId, JsonObject params) {
        getMvpView().showLoadingView(activity);
        generalModel.enqueueRequests(reqId, params);
    }

    /**
     * 请求回调
     *
     * @param reqId    : 请求ID(类型)
     * @param call     : 请求
     * @param response : 回复信息
     */
    @Override
    public void onResponse(Enum reqId, Call<String> call, Response<String> response) {
        super.onResponse(reqId, call, response);
        BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);
        // A non-success code only shows the server's message as a toast and tells the view
        // nothing, so the login screen stays open.
        if (baseRes.getCode()==Constant.ResponseCode.SUCCESS){
            switch ((TaskID) reqId) {
                case TASK_LOGIN:
                    Log.e("TAG", "LOGIN");
                    LoginRes loginRes = new Gson().fromJson(baseRes.getData(), LoginRes.class);
                    String carSelf = loginRes.getCarSelf();
                    // Each value is written with its own edit and apply; apply writes to disk
                    // later, but reads through the same preferences see the new values at once.
                    MobileApplication.getInstance().getPreferences().edit().putString("", carSelf).apply();
                    MobileApplication.getInstance().getPreferences().edit().putString("Phone", loginRes.getPhone()).apply();
                    MobileApplication.getInstance().getPreferences().edit().putString("Token", loginRes.getToken()).apply();
                    // The preferences are written before the view is told, because the view's
                    // handler starts the main screen straight away.
                    getMvpView().notifyDataSetChanged(loginRes, reqId);
                    break;
                default:
                    break;
            }
        } else {
            //错误信息
            ToastHelper.getInstance().toast(baseRes.getMessage());
        }
    }


    /**
     * 取消任务请求
     */
    @Override
    public void cancelPendingRequests(Enum reqId) {
        generalModel.cancelPendingRequests(reqId);
        getMvpView().hideLoadingView();
    }

    /**
     * Sends the code through MobSmsUtils rather than GeneralModel, so no loading view is shown;
     * both outcomes become toasts run through ConvertTask's executeOnMainThread.
     */
    public void sendCode(String country, String phone) {
        MobSmsUtils.sendSMSCode(country, phone, new MobSmsUtils.SMSListener() {
            @Override
            public void succeed() {
                ConvertTask.getInstance().executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.getInstance().toast("验证码发送成功");
                    }
                });
            }

            @Override
            public void error(String errorMsg) {
                ConvertTask.getInstance().executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.getInstance().toast(errorMsg);
                    }
                });
            }
        });
    }
}

/*
 * Loads data for the navigation drawer: each request shows the view's loading indicator and is
 * queued through a GeneralModel. A successful response is decoded into DriverInfo and passed to
 * the view, while a failing one shows the server message as a toast.
 */
package com.dalraro.options.menu.mvp;

import android.app.Activity;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.menu.DriverInfo;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.utils.ToastHelper;

import retrofit2.Call;
import retrofit2.Response;

public class LeftNavigationPresenter extends BaseMvpPresenter<BaseMvpView> {
    private final GeneralModel<LeftNavigationPresenter> generalModel = new GeneralModel<>(this);

    public void executeRequest(Activity activity, Enum<TaskID> reqId, JsonObject params) {
        getMvpView().showLoadingView(activity);
        generalModel.enqueueRequests(reqId, params);
    }


    @Override
    public void cancelPendingRequests(Enum reqId) {
        generalModel.cancelPendingRequests(reqId);
        getMvpView().hideLoadingView();
    }

    @Override
    public void onResponse(Enum reqId, Call<String> call, Response<String> response) {
        super.onResponse(reqId, call, response);
        BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);
        if (baseRes.getCode() == Constant.ResponseCode.SUCCESS) {
            // Every successful response is decoded as DriverInfo, whatever reqId it belongs to.
            DriverInfo driverInfo = new Gson().fromJson(baseRes.getData(), DriverInfo.class);
            getMvpView().notifyDataSetChanged(driverInfo, reqId);
        } else {
            ToastHelper.getInstance().toast(baseRes.getMessage());
        }
    }
}

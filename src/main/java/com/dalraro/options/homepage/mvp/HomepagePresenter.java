package com.dalraro.options.homepage.mvp;

import android.app.Activity;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.homepage.HomepageInfo;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.utils.ToastHelper;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Requests home page data and sends the reply to the view. Requests go through GeneralModel with
 * the JSON page parameters. On a success code the reply is parsed into a HomepageInfo and passed
 * to notifyDataSetChanged. Any other code only shows the server message.
 */
public class HomepagePresenter extends BaseMvpPresenter<BaseMvpView> {

    private final GeneralModel<HomepagePresenter> generalModel = new GeneralModel<>(this);

    /**
     * 请求首页信息
     *
     * @param activity
     * @param reqId
     * @param param
     */
    public void executeRequest(Activity activity, Enum<TaskID> reqId, JsonObject param) {
        // The view decides whether a spinner appears; HomepageFragment shows one only after the
        // first page.
        getMvpView().showLoadingView(activity);
        generalModel.enqueueRequests(reqId, param);
    }

    @Override
    public void cancelPendingRequests(Enum reqId) {
        generalModel.cancelPendingRequests(reqId);
        // Unlike the upload presenter, the view is used here without a null check.
        getMvpView().hideLoadingView();
    }

    @Override
    public void onResponse(Enum reqId, Call<String> call, Response<String> response) {
        super.onResponse(reqId, call, response);

        BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);

        if (baseRes.getCode() == Constant.ResponseCode.SUCCESS) {
            HomepageInfo homepageInfo = new Gson().fromJson(baseRes.getData(), HomepageInfo.class);
            getMvpView().notifyDataSetChanged(homepageInfo, reqId);
        } else {
            // The view is not notified here, so on a non-success code the caller's page counter
            // and list stay as they were.
            ToastHelper.getInstance().toast(baseRes.getMessage());
        }
    }
}

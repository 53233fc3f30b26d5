/*
 * Runs the settings screen's server requests and turns their replies into view updates.
 * executeRequest shows a loading view and queues the task ID and JSON parameters on a GeneralModel
 * built around this presenter. Each reply arrives in onResponse, which decodes the common wrapper
 * and, on the success code, passes a typed object or null to the view, or toasts the server's
 * message for any other code.
 */
package com.dalraro.options.setting.mvp;

import android.app.Activity;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.general.Update;
import com.dalraro.pojo.setting.ContactPhone;
import com.dalraro.service.LHApplication;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.utils.ToastHelper;

import retrofit2.Call;
import retrofit2.Response;

public class SettingPresenter extends BaseMvpPresenter<BaseMvpView> {

    private final GeneralModel<SettingPresenter> generalModel;

    public SettingPresenter() {
        generalModel = new GeneralModel<>(this);
    }

    public void executeRequest(Activity activity, Enum<TaskID> reqId, JsonObject params) {
        super.getMvpView().showLoadingView(activity);
        generalModel.enqueueRequests(reqId, params);
    }

    @Override
    public void cancelPendingRequests(Enum reqId) {
        generalModel.cancelPendingRequests(reqId);
        super.getMvpView().hideLoadingView();
    }

    @Override
    public void onResponse(Enum reqId, Call<String> call, Response<String> response) {
        super.onResponse(reqId, call, response);

        // The body is decoded twice: first as the shared wrapper, whose code picks the branch,
        // then its data as the type each task expects.
        BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);
        if (Constant.ResponseCode.SUCCESS == baseRes.getCode()) {
            switch ((TaskID) reqId) {
                case TASK_UPDATE:
                    // The update data is cached as its raw JSON string under "UpdateInfo" before
                    // being decoded.
                    LHApplication.getInstance().getCacheUtil().put("UpdateInfo", baseRes.getData().toString());
                    Update update = new Gson().fromJson(baseRes.getData(), Update.class);
                    super.getMvpView().notifyDataSetChanged(update, reqId);
                    break;
                case TASK_CONTACT:
                    ContactPhone contactPhone = new Gson().fromJson(baseRes.getData(), ContactPhone.class);
                    super.getMvpView().notifyDataSetChanged(contactPhone, reqId);
                    break;
                // These three tasks have nothing to show, so the server message is toasted and the
                // view gets a null payload with the task ID.
                case TASK_CONTACT_UPDATE:
                case TASK_FEEDBACK:
                case TASK_CHARGE_PASSWORD:
                    ToastHelper.getInstance().toast(baseRes.getMessage());
                    super.getMvpView().notifyDataSetChanged((Object) null, reqId);
                    break;
                default:
                    break;
            }
        } else {
            ToastHelper.getInstance().toast(baseRes.getMessage());
        }
    }
}

/*
 * Presenter that shows the view's loading indicator while a request runs through a GeneralModel
 * and handles the reply. enqueueRequests shows the indicator before the model sends, and
 * cancelPendingRequests hides it before cancelling. onResponse parses the body as BaseRes and
 * always toasts the server message; for a successful face registration it also notifies the view.
 */
package com.dalraro.options.face.mvp;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.utils.ToastHelper;

import retrofit2.Call;
import retrofit2.Response;

public class FacePresenter extends BaseMvpPresenter<BaseMvpView> {
    /**
     * Built with this presenter, so the model holds a reference back to it.
     */
    private final GeneralModel<FacePresenter> generalModel = new GeneralModel<>(this);

    public void enqueueRequests(AbstractParentAppCompatActivity activity, Enum<TaskID> reqId, JsonObject params) {
        if (null != getMvpView())
            getMvpView().showLoadingView(activity);
        generalModel.enqueueRequests(reqId, params);
    }

    @Override
    public void cancelPendingRequests(Enum reqId) {
        if (null != getMvpView())
            getMvpView().hideLoadingView();
        generalModel.cancelPendingRequests(reqId);
    }

    @Override
    public void onResponse(Enum reqId, Call<String> call, Response<String> response) {
        super.onResponse(reqId, call, response);
        BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);
        // Any code other than SUCCESS only shows the server message and never reaches the view.
        if (baseRes.getCode() == Constant.ResponseCode.SUCCESS) {
            // TASK_FACE_REGISTER is the only id handled, so other successful requests produce no
            // effect here.
            switch ((TaskID) reqId) {
                case TASK_FACE_REGISTER:
                    ToastHelper.getInstance().toast(baseRes.getMessage());
                    // An empty string goes as data; the view tells which request finished only by
                    // reqId.
                    getMvpView().notifyDataSetChanged("", reqId);
                    break;
            }
        } else ToastHelper.getInstance().toast(baseRes.getMessage());
    }
}

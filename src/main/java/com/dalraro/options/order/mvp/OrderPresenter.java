/*
 * Sends order requests through a GeneralModel and turns their JSON replies into data for the view.
 * executeRequest shows the loading view and then queues the request. onResponse unwraps the
 * BaseRes envelope and, on success, parses its data by task: an order list for TASK_ORDER_LIST or
 * an order detail for TASK_ORDER_DETAIL_FINISHED, each handed to the view with the task id.
 */
package com.dalraro.options.order.mvp;

import android.app.Activity;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.order.OrderDetail;
import com.dalraro.pojo.order.OrderRes;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.utils.ToastHelper;

import retrofit2.Call;
import retrofit2.Response;

public class OrderPresenter extends BaseMvpPresenter<BaseMvpView>{

    /**
     * Built with this presenter and used for both queuing and cancelling, so a cancel reaches the
     * same model that queued the request.
     */
    private final GeneralModel<OrderPresenter> generalModel = new GeneralModel<>(this);
    /**
     * 执行任务请求
     */
    public void executeRequest(Activity activity, Enum<TaskID> reqId, JsonObject params) {
        getMvpView().showLoadingView(activity);
        generalModel.enqueueRequests(reqId, params);
    }

    /**
     * 取消任务请求
     */
    @Override
    public void cancelPendingRequests(Enum reqId) {
        generalModel.cancelPendingRequests(reqId);
        // Cancelling also hides the loading view that executeRequest showed.
        getMvpView().hideLoadingView();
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
        // The base handling runs before the body is parsed.
        super.onResponse(reqId, call, response);
        BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);
        if (baseRes.getCode()==Constant.ResponseCode.SUCCESS){
            switch ((TaskID) reqId) {
                case TASK_ORDER_LIST:
                    OrderRes orderRes = new Gson().fromJson(baseRes.getData(), OrderRes.class);
                    getMvpView().notifyDataSetChanged(orderRes, reqId);
                    break;
                case TASK_ORDER_DETAIL_FINISHED:
                    OrderDetail orderDetail = new Gson().fromJson(baseRes.getData(), OrderDetail.class);
                    getMvpView().notifyDataSetChanged(orderDetail, reqId);
                    break;
                // Other task ids succeed silently, and nothing reaches the view.
                default:
                    break;
            }
        } else {
            //错误信息
            ToastHelper.getInstance().toast(baseRes.getMessage());
        }
    }
}

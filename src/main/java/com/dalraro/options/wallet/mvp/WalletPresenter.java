/*
 * Runs wallet network requests and passes their decoded results to the attached view.
 * executeRequest shows the loading view and queues the request on a GeneralModel built around this
 * presenter. The answer arrives in onResponse, which reads the common BaseRes envelope and, on the
 * success code, decodes its data into the type that belongs to the task ID. The view gets each
 * result through notifyDataSetChanged along with the request ID, so it can tell which task
 * answered. cancelPendingRequests drops a queued request and hides the loading view.
 */
package com.dalraro.options.wallet.mvp;

import android.app.Activity;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.menu.DriverInfo;
import com.dalraro.pojo.wallet.WalletDetail;
import com.dalraro.pojo.wallet.WalletRes;
import com.dalraro.pojo.wallet.WalletWithDraw;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.utils.ToastHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class WalletPresenter extends BaseMvpPresenter<BaseMvpView> {
    private final GeneralModel<WalletPresenter> generalModel;

    public WalletPresenter() {
        generalModel = new GeneralModel<>(this);
    }

    public void executeRequest(Activity activity, Enum<TaskID> reqId, JsonObject object){
        getMvpView().showLoadingView(activity);
        generalModel.enqueueRequests(reqId,object);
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
        switch (baseRes.getCode()){
            case Constant.ResponseCode.SUCCESS:
                // Task IDs other than these four fall through without updating the view.
                switch ((TaskID)reqId){
                    case TASK_WALLET:
                        WalletRes walletRes = new Gson().fromJson(baseRes.getData(),WalletRes.class);
                        getMvpView().notifyDataSetChanged(walletRes,reqId);
                        break;
                    case TASK_WALLET_DETAIL:
                        // The anonymous TypeToken keeps the List<WalletDetail> element type that
                        // erasure would lose, so Gson builds WalletDetail objects rather than
                        // generic maps.
                        List<WalletDetail> walletDetailList= new Gson().fromJson(baseRes.getData(), new TypeToken<List<WalletDetail>>(){}.getType());
                        getMvpView().notifyDataSetChanged(walletDetailList,reqId);
                        break;
                    case TASK_DRIVER_INFO:
                        DriverInfo driverInfo = new Gson().fromJson(baseRes.getData(),DriverInfo.class);
                        getMvpView().notifyDataSetChanged(driverInfo,reqId);
                        break;
                    case TASK_WALLET_WITHDRAW:
                        WalletWithDraw.ParamBean paramBean = new Gson().fromJson(baseRes.getData(), WalletWithDraw.ParamBean.class);
                        getMvpView().notifyDataSetChanged(paramBean,reqId);
                        break;
                }
                break;
            // Any other code, such as token-invalid or no-data, only shows the server's message
            // and sends nothing to the view.
            default:
                ToastHelper.getInstance().toast(baseRes.getMessage());
                break;
        }
    }
}

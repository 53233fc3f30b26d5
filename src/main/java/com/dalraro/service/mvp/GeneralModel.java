/*
 * Sends the app's network requests for each TaskID and routes the replies back to a presenter.
 * enqueueRequests adds the stored token, turns the JSON params into multipart form fields, picks
 * the endpoint for the task id and enqueues the call; executeUploadFile does the same for a single
 * file. Each enqueued call is stored in RetrofitHelper's call map under its task id, which is how
 * cancelPendingRequests finds it later. Replies arrive in the inner CallBack, which handles empty
 * bodies, HTTP errors and an invalid-token code before passing successful results to the presenter
 * while its view is attached.
 */
package com.dalraro.service.mvp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jiongbull.jlog.JLog;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.service.LHApplication;
import com.dalraro.service.RetrofitHelper;
import com.dalraro.service.TaskID;
import com.dalraro.service.netty.NettyClient;
import com.dalraro.utils.MobSmsUtils;
import com.dalraro.utils.ToastHelper;
import com.library.base.service.MobileApplication;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeneralModel<P extends BaseMvpPresenter> implements IGeneralModel {

    /**
     * Receives every reply through onResponse or onFailure; its view is also checked and told to
     * hide the loader when a reply is an error or has no body.
     */
    private P generalPresenter;

    public GeneralModel(P generalPresenter) {
        this.generalPresenter = generalPresenter;
    }

    @Override
    public void enqueueRequests(Enum<TaskID> reqId, JsonObject params) {
        // Logged before the token is added so it never reaches the log
        JLog.json("Base-Library", params.toString());
        // Writes the saved token into the caller's params object itself, falling back to an empty
        // string, so the caller sees the extra key afterwards.
        params.addProperty("token", MobileApplication.getInstance().getPreferences().getString("Token", ""));

        Call<String> call = null;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Every param becomes a text form part; getAsString only suits primitive values, so a
        // nested object or a JSON null in params throws here before any request is made.
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().getAsString();
            builder.addFormDataPart(key, value);
        }

        // Only Retrofit tasks set call; an id with no case falls to default and leaves call null,
        // so nothing is sent and no callback ever fires.
        switch ((TaskID) reqId) {
            /**
             * 注册登录
             */
            case TASK_LOGIN_SMS:
                // The SMS code goes through MobSmsUtils with country code 86 instead of Retrofit,
                // so call stays null: nothing is stored in the call map and cancelPendingRequests
                // cannot stop it. params must hold mobile, or get() returns null and this line
                // throws.
                MobSmsUtils.sendCode("86", params.get("mobile").getAsString(), new CallBack(reqId));
                break;
            case TASK_LOGIN:
                call = RetrofitHelper.getInstance().getRequestUrl().reLogin(builder.build());
                break;
            case TASK_REGISTER_DETAIL:
                call = RetrofitHelper.getInstance().getRequestUrl().getRegisterDetail(builder.build());
                break;
            case TASK_REGISTER_VERIFY_PHONE:
                call = RetrofitHelper.getInstance().getRequestUrl().getRegisterVerifyPhone(builder.build());
                break;
            case TASK_REGISTER:
                call = RetrofitHelper.getInstance().getRequestUrl().getRegister(builder.build());
                break;
            case TASK_BIND_PHONE:
                call = RetrofitHelper.getInstance().getRequestUrl().bindPhoneNumber(builder.build());
                break;
            // Both ids share one endpoint; the presenter tells them apart by the reqId that
            // CallBack hands back.
            case TASK_CHARGE_PASSWORD:
            case TASK_FORGET:
                call = RetrofitHelper.getInstance().getRequestUrl().getChangePassword(builder.build());
                break;

            /**
             * 人脸识别相关
             */
            case TASK_FACE_REGISTER:
                call = RetrofitHelper.getInstance().getRequestUrl().faceRegister(builder.build());
                break;
            case TASK_FACE_LOGIN:
                call = RetrofitHelper.getInstance().getRequestUrl().faceLogin(builder.build());
                break;

            /**
             * 首页相关
             */
            case TASK_RECEIVE_ORDER_OPEN:
                call = RetrofitHelper.getInstance().getRequestUrl().getOpenOrCloseReceiveOrder(builder.build());
                break;
            case TASK_RECEIVE_ORDER_CLOSE:
                call = RetrofitHelper.getInstance().getRequestUrl().closeReceiveOrder(builder.build());
                break;
            case TASK_RECEIVE_ORDER_STATUS:
                call = RetrofitHelper.getInstance().getRequestUrl().getReceiveOrderStatus(builder.build());
                break;
            case TASK_DRIVER_INFO:
                call = RetrofitHelper.getInstance().getRequestUrl().getDriverInfo(builder.build());
                break;

            /**
             * 我的
             */
            case TASK_FEEDBACK:
                call = RetrofitHelper.getInstance().getRequestUrl().getFeedback(builder.build());
                break;
            case TASK_UPDATE:
                // This endpoint takes no body, so the form built above, token included, is not
                // sent.
                call = RetrofitHelper.getInstance().getRequestUrl().getUpdateInfo();
                break;
            case TASK_BIND_WECHAT:
                call = RetrofitHelper.getInstance().getRequestUrl().bindWx(builder.build());
                break;
            case TASK_UNBIND_WECHAT:
                call = RetrofitHelper.getInstance().getRequestUrl().unBindWx(builder.build());
                break;
            case TASK_CONTACT:
                call = RetrofitHelper.getInstance().getRequestUrl().getContact(builder.build());
                break;
            case TASK_CONTACT_UPDATE:
                call = RetrofitHelper.getInstance().getRequestUrl().getContactUpdate(builder.build());
                break;
            case TASK_WALLET:
                call = RetrofitHelper.getInstance().getRequestUrl().getWallet(builder.build());
                break;
            case TASK_WALLET_DETAIL:
                call = RetrofitHelper.getInstance().getRequestUrl().getWalletDetail(builder.build());
                break;
            case TASK_WALLET_WITHDRAW:
                call = RetrofitHelper.getInstance().getRequestUrl().getWalletWithDeaw(builder.build());
                break;

            /**
             * 注册认证
             */
            case TASK_UPLOAD_DRIVER:
                call = RetrofitHelper.getInstance().getRequestUrl().uploadCredential(builder.build());
                break;

            /**
             * 订单相关
             */
            case TASK_ORDER_LIST:
                call = RetrofitHelper.getInstance().getRequestUrl().getOrderList(builder.build());
                break;
            case TASK_ORDER_DETAIL_FINISHED:
                call = RetrofitHelper.getInstance().getRequestUrl().getOrderDetailFinished(builder.build());
                break;
            case TASK_ORDER_DETAIL_UNFINISHED:
                call = RetrofitHelper.getInstance().getRequestUrl().getOrderDetailUnfinished(builder.build());
                break;
            case TASK_HOMEPAGE_INFO:
                call = RetrofitHelper.getInstance().getRequestUrl().getHomepageInfo(builder.build());
                break;
            case TASK_ORDER_CANCEL:
                call = RetrofitHelper.getInstance().getRequestUrl().getOrderCancel(builder.build());
                break;
            case TASK_DEPART:
                call = RetrofitHelper.getInstance().getRequestUrl().departAndTakePassenger(builder.build());
                break;
            case TASK_TRIP_START:
                call = RetrofitHelper.getInstance().getRequestUrl().getStartTrip(builder.build());
                break;
            case TASK_TRIP_END:
                call = RetrofitHelper.getInstance().getRequestUrl().getEndTrip(builder.build());
                break;
            default:
                break;
        }

        // Enqueue first, then record the call under reqId so cancelPendingRequests can find it;
        // entries are not removed here when a call completes.
        if (call != null) {
            call.enqueue(new CallBack(reqId));
            RetrofitHelper.getInstance().getCallMap().put(reqId, call);
        }

    }

    /**
     * Uploads one file as a form part named file under its own file name, with params sent as
     * separate fields. Like enqueueRequests it puts the token into the caller's map, so params
     * must accept put.
     */
    public void executeUploadFile(Enum<TaskID> reqId, Map<String, String> params, File file) {
        params.put("token", MobileApplication.getInstance().getPreferences().getString("Token", ""));

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<String> call = RetrofitHelper.getInstance().getRequestUrl().getUploadFile(params, body);
        call.enqueue(new CallBack(reqId));
        RetrofitHelper.getInstance().getCallMap().put(reqId, call);
    }

    @Override
    public void cancelPendingRequests(Enum<?> reqId) {
        // Does nothing if no call is recorded for reqId. Retrofit reports a cancelled enqueued
        // call through onFailure, so the presenter's onFailure still runs and a toast appears.
        if (RetrofitHelper.getInstance().getCallMap().get(reqId) != null) {
            RetrofitHelper.getInstance().getCallMap().get(reqId).cancel();
            RetrofitHelper.getInstance().getCallMap().remove(reqId);
        }
    }

    /**
     * Inner, not static, so each callback reaches the enclosing model's presenter; reqId is kept
     * so the presenter knows which task replied.
     */
    class CallBack implements Callback<String> {

        private Enum<?> reqId;

        private CallBack(Enum<?> reqId) {
            this.reqId = reqId;
        }

        @Override
        public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
            if (null == response) {
                JLog.e("Base-Library", "response为空");
            } else {
                // Retrofit leaves body() null for error responses, and an empty body holds no
                // envelope. Here the presenter gets neither onResponse nor onFailure; only the
                // toast and hiding the loader happen.
                if (TextUtils.isEmpty(response.body())) {
                    JLog.e("Base-Library", "response.body()为空");
                    ToastHelper.getInstance().toast("状态码：" + response.code());
                    if (generalPresenter.getMvpView() != null) {
                        generalPresenter.getMvpView().hideLoadingView();
                    }
                    return;
                }

                if (response.isSuccessful()) {
                    JLog.json("Base-Library", ""+response.body());

                    //拦截退出处理
                    BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);
                    // Every successful body is first parsed as the shared envelope. TOKEN_INVALID
                    // broadcasts Action_Logout and closes the Netty connection, then still falls
                    // through so the presenter gets the reply too.
                    if (baseRes.getCode() == Constant.ResponseCode.TOKEN_INVALID) {
                        Intent intent = new Intent();
                        intent.setAction("Action_Logout");
                        LHApplication.getInstance().sendBroadcast(intent);
                        /**
                         * 登出后关闭我们的长连接
                         */
                        NettyClient.getInstance().close();
                    }

                    // With no view attached the presenter is not called, but the logout handling
                    // above has already run.
                    if (generalPresenter.getMvpView() == null) {
                        return;
                    }
                    generalPresenter.onResponse(reqId, call, response);

                } else {
                    // A non-2xx reply that still has a body: the user sees the status code, the
                    // loader is hidden, and the presenter is not told.
                    ToastHelper.getInstance().toast("状态码：" + response.code());
                    if (generalPresenter.getMvpView() != null) {
                        generalPresenter.getMvpView().hideLoadingView();
                    }
                }

            }
        }

        @Override
        public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
            // Unlike onResponse, this calls the presenter without checking for an attached view
            // and does not hide the loader itself; the toast shows the exception's message.
            generalPresenter.onFailure(reqId, call, t);
            if (null != t) {
                ToastHelper.getInstance().toast(t.getMessage());
            }
        }


    }

}

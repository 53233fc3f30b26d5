/*
 * Bridges a BridgeWebView page to native features and sends file uploads through GeneralModel.
 * registerHandler has to run before onActivityResult, because it creates the TakePhotoUtils
 * instance that onActivityResult forwards to. The page can call native handlers to read the stored
 * token or phone number, to open a photo chooser, or to trigger a logout broadcast. onResponse
 * parses each reply as a BaseRes envelope. For the upload task it toasts the message and hands an
 * UploadFileRes to the view.
 */
package com.dalraro.options.general.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.dalraro.options.general.SelectPhotoDialogFragment;
import com.dalraro.options.general.WebViewFragment;
import com.dalraro.pojo.general.BaseRes;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.general.UploadFileRes;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralModel;
import com.dalraro.utils.TakePhotoUtils;
import com.dalraro.utils.ToastHelper;
import com.library.base.service.MobileApplication;

import java.io.File;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class GeneralOptionPresenter extends BaseMvpPresenter<BaseMvpView> {


    /**
     * Built once per presenter and given this presenter, so uploads and cancellations for every
     * task ID use the same model instance.
     */
    private final GeneralModel<GeneralOptionPresenter> generalModel = new GeneralModel<>(this);


    /**
     * Stays null until registerHandler runs, and onActivityResult dereferences it without a check.
     */
    private TakePhotoUtils takePhotoUtils;


    /**
     * 文件上传
     *
     * @param activity
     * @param reqId
     * @param params
     * @param file
     */
    public void executeUploadFile(Activity activity, Enum<TaskID> reqId, Map<String, String> params, File file) {
        // The loading view is shown before the upload is handed to the model;
        // cancelPendingRequests hides it again.
        getMvpView().showLoadingView(activity);
        generalModel.executeUploadFile(reqId, params, file);
    }

    /**
     * 注册 js 交互方法；点击返回上一页面而不是退出浏览器
     *
     * @param webView
     */
    public void registerHandler(BridgeWebView webView, AbstractParentAppCompatActivity activity,
                                WebViewFragment fragment) {

        // Each call replaces the previous instance, so camera and album results reach only the
        // fragment passed in most recently.
        takePhotoUtils = new TakePhotoUtils();
        takePhotoUtils.setTakePhotoListener(fragment);

        // Only the key-up of Back is consumed, and only while the page has history. The key-down,
        // and any Back with no history, return false and fall through to the default handling.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        });

        /**
         * 提供js获取当前登陆人token（登陆状态）
         */
        webView.registerHandler("getToken", (data, function) -> function.onCallBack(MobileApplication.getInstance()
                .getPreferences().getString("Token", "")));

        /**
         * 提供js获取当前登陆人手机号（登陆状态）
         */
        webView.registerHandler("getTel", (data, function) ->
                function.onCallBack(MobileApplication.getInstance().getPreferences().getString("Phone", "")));

        /**
         * 上传文件
         */
        webView.registerHandler("uploadFile", (data, function) -> {
            // A new chooser dialog is built on every call from the page; its two options start
            // either the camera or the album through the shared TakePhotoUtils.
            SelectPhotoDialogFragment selectPhoto = new SelectPhotoDialogFragment();
            selectPhoto.setOnSelectPhotoDialogClickListener(new SelectPhotoDialogFragment
                    .OnSelectPhotoDialogClickListener() {
                @Override
                public void takePhoto() {
                    takePhotoUtils.openCamera(activity, fragment);
                }

                @Override
                public void pickPhoto() {
                    takePhotoUtils.openAlbumForPhoto(activity, fragment);
                }
            });
            selectPhoto.show(fragment.getChildFragmentManager(), "");

            // The page's callback is adapted to ResultSetListener by method reference. show does
            // not block, so the callback reaches the fragment before the user picks anything.
            ResultSetListener resultSetListener = function::onCallBack;
            fragment.notifyDataSetChanged(resultSetListener, TaskID.TASK_NOTIFY_DATA_CHANGED);
        });

        /**
         * js 提醒重新登陆
         */
        webView.registerHandler("tokenInvalid", (data, function) -> {
            // Echoes the page's own data back with a fixed prefix, then broadcasts "Action_Logout"
            // for any registered receiver.
            function.onCallBack("调用js返回：" + data);
            activity.sendBroadcast(new Intent("Action_Logout"));
        });


    }

    /**
     * Forwards camera and album results to TakePhotoUtils, which reports to the fragment set in
     * registerHandler.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        takePhotoUtils.onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * A single-method interface, so a JS bridge callback can be passed as a method reference.
     */
    public interface ResultSetListener {
        void setResult(String data);
    }

    @Override
    public void cancelPendingRequests(Enum reqId) {

        generalModel.cancelPendingRequests(reqId);
        // The view may already be detached when a cancel arrives, so the loading view is hidden
        // only if one is attached.
        if (getMvpView() != null) {
            getMvpView().hideLoadingView();
        }
    }

    @Override
    public void onResponse(Enum reqId, Call<String> call, Response<String> response) {
        super.onResponse(reqId, call, response);

        // The envelope's code decides the path; any non-success code only toasts the server
        // message.
        BaseRes baseRes = new Gson().fromJson(response.body(), BaseRes.class);
        switch (baseRes.getCode()) {
            case Constant.ResponseCode.SUCCESS: {
                // On success only TASK_UPLOAD_FILE is acted on; other task IDs are ignored.
                switch ((TaskID) reqId) {
                    case TASK_UPLOAD_FILE: {
                        ToastHelper.getInstance().toast(baseRes.getMessage());

                        // The envelope's data field is parsed a second time into the upload result
                        // before the view is notified.
                        UploadFileRes res = new Gson().fromJson(baseRes.getData(), UploadFileRes.class);
                        getMvpView().notifyDataSetChanged(res, reqId);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }

            default:
                ToastHelper.getInstance().toast(baseRes.getMessage());
                break;
        }
    }
}

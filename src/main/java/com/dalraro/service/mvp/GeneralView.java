/*
 * Shows and hides a single progress dialog for presenters and forwards data updates to an optional
 * callback.
 */
package com.dalraro.service.mvp;

import android.app.Activity;

import com.android.framework.mvp.view.BaseMvpView;
import com.jiongbull.jlog.JLog;
import com.dalraro.R;
import com.library.dialog.sweetalert.SweetAlertDialog;

public class GeneralView implements BaseMvpView {

    /**
     * CUSTOM_PRIVATE makes the next showLoadingView show nothing and reset to CUSTOM_PUBLIC, so
     * the skip lasts one call.
     */
    private LoadingType loadingType = LoadingType.CUSTOM_PUBLIC;

    public enum LoadingType {
        CUSTOM_PUBLIC,
        CUSTOM_PRIVATE
    }

    private SweetAlertDialog loadingDialog;

    @Override
    public void showLoadingView(Activity activity, Enum... reqId) {
        if (activity == null) {
            JLog.e("Base-Library", "Activity为空，LoadingDialog无法初始化...");
            return;
        } else {
            // Reuses the dialog unless there is none yet or it was built for another activity, in
            // which case a new one replaces it.
            if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
                loadingDialog = new SweetAlertDialog(activity, SweetAlertDialog.Type.PROGRESS)
                        .setTitleText(activity.getString(R.string.dialog_loading));
            }
        }

        switch (loadingType) {
            case CUSTOM_PUBLIC:
                // The isShowing check keeps overlapping requests from showing the dialog twice.
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
                break;

            case CUSTOM_PRIVATE:
                loadingType = LoadingType.CUSTOM_PUBLIC;
                break;
        }
    }

    @Override
    public void hideLoadingView() {
        // Calling this before any show does nothing, since no dialog exists yet.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private NotifyDataSetChangedCallBack callBack;

    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {
        // With no callback set, the update is dropped.
        if (callBack != null) callBack.notifyDataSetChanged(data, reqId);
    }

    public GeneralView setNotifyDataSetChangedCallBack(NotifyDataSetChangedCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

}

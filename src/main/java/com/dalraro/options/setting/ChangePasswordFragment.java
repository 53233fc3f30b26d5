/*
 * Lets the user change the password. The submit handler checks the three fields in a fixed order
 * and stops at the first problem with a toast. Only when all checks pass does it send the MD5
 * hashes of the old and new passwords as a TASK_CHARGE_PASSWORD request through SettingPresenter.
 * A GeneralView routes the reply back to notifyDataSetChanged, which closes the hosting activity.
 */
package com.dalraro.options.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.setting.mvp.SettingPresenter;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.utils.MD5Util;
import com.dalraro.utils.ToastHelper;

@MvpPresenter(SettingPresenter.class)
public class ChangePasswordFragment extends AbstractParentFragment<BaseMvpView, SettingPresenter> implements BaseMvpView.NotifyDataSetChangedCallBack {
    private EditText oldEditText;
    private EditText newEditText;
    private EditText newAgainEditText;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void setupViews(View content) {
        oldEditText = content.findViewById(R.id.change_password_old_TextView);
        newEditText = content.findViewById(R.id.change_password_new_TextView);
        newAgainEditText = content.findViewById(R.id.change_password_new_again_TextView);
        submitButton = content.findViewById(R.id.change_password_submit_Button);
        // Replies reach this fragment only through this GeneralView callback, because the class
        // implements the callback interface rather than BaseMvpView itself.
        this.setMvpView(new GeneralView().setNotifyDataSetChangedCallBack(this));
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.change_password);
        submitButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = v -> {
        if (TextUtils.isEmpty(oldEditText.getText().toString())) {
            ToastHelper.getInstance().toast(R.string.change_password_old_check);
        } else if (TextUtils.isEmpty(newEditText.getText().toString())) {
            ToastHelper.getInstance().toast(R.string.change_password_new_check);
        } else if (TextUtils.isEmpty(newAgainEditText.getText().toString())) {
            ToastHelper.getInstance().toast(R.string.change_password_new_again_check);
        } else if (TextUtils.equals(oldEditText.getText().toString(), newEditText.getText().toString())) {
            ToastHelper.getInstance().toast(R.string.change_password_same_to_old);
        } else if (!TextUtils.equals(newEditText.getText().toString(), newAgainEditText.getText().toString())) {
            ToastHelper.getInstance().toast(R.string.change_password_different_from_new);
        } else {
            JsonObject changePassword = new JsonObject();
            // Both fields are hashed the same way, so the request holds MD5 digests rather than
            // the typed text.
            changePassword.addProperty("oldPassword", MD5Util.md5(oldEditText.getText().toString()));
            changePassword.addProperty("newPassword", MD5Util.md5(newEditText.getText().toString()));
            getMvpPresenter().executeRequest(activity, TaskID.TASK_CHARGE_PASSWORD, changePassword);
        }
    };

    @Override
    public void notifyDataSetChanged(Object data, Enum reqID) {
        // Finishes on any reply, whatever data or reqID hold.
        activity.finish();
    }
}

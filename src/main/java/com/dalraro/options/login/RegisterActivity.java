/*
 * Registration screen. As soon as the phone field holds 11 digits, it stores the number under the
 * "Phone" preference and asks the server to verify it. The status in the reply decides whether the
 * SMS and submit buttons become enabled, a supplementary-information page opens, or a dialog
 * offers a have-car or no-car choice. Submit validates the form and sends TASK_REGISTER. On
 * success it passes the typed plain password to NextActivity at POSITION 1101 and finishes;
 * RegisterResultFragment later reads both that password and the stored phone.
 */
package com.dalraro.options.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.login.mvp.LoginPresenter;
import com.dalraro.options.main.NextActivity;
import com.dalraro.pojo.login.RegisterVerifyPhoneRes;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.utils.Functions;
import com.dalraro.utils.MD5Util;
import com.dalraro.utils.ToastHelper;
import com.dalraro.views.RegisterJoinDialog;
import com.library.base.service.MobileApplication;
import com.library.base.view.button.CountDownButton;
import com.library.base.view.edittext.ContentWithSpaceEditText;

/**
 * 注册的Activity
 */
@MvpPresenter(LoginPresenter.class)
public class RegisterActivity extends AbstractParentAppCompatActivity<BaseMvpView, LoginPresenter> implements BaseMvpView.NotifyDataSetChangedCallBack {

    private ContentWithSpaceEditText phoneEditText;
    private EditText smsEditText;
    private CountDownButton countDownButton;
    private EditText passwordEditText;
    private EditText passwordAgainEditText;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void setupViews() {
        phoneEditText = findViewById(R.id.register_phone_EditText);
        smsEditText = findViewById(R.id.register_sms_EditText);
        countDownButton = findViewById(R.id.register_CountDownButton);
        passwordEditText = findViewById(R.id.register_password_EditText);
        passwordAgainEditText = findViewById(R.id.register_password_again_EditText);
        submitButton = findViewById(R.id.register_Button);

        // Routes request results from the presenter into this activity's notifyDataSetChanged.
        setMvpView(new GeneralView().setNotifyDataSetChangedCallBack(this));
    }

    @Override
    protected void initialized() {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit that leaves exactly 11 digits, so deleting and retyping a
                // digit sends a new verify request and overwrites the stored phone.
                if (phoneEditText.getTextWithoutSpace().length() == 11) {
                    // The stored number is what RegisterResultFragment later reads for its detail
                    // and login requests.
                    MobileApplication.getInstance().getPreferences().edit().putString("Phone", phoneEditText.getTextWithoutSpace()).apply();
                    JsonObject params = new JsonObject();
                    params.addProperty("phone", phoneEditText.getTextWithoutSpace());
                    getMvpPresenter().enqueueRequests(RegisterActivity.this, TaskID.TASK_REGISTER_VERIFY_PHONE, params);
                }
            }
        });

        countDownButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

    }

    @Override
    public void notifyDataSetChanged(Object object, Enum reqId) {
        // The cast assumes every request id is a TaskID; the SMS request's result falls through to
        // default.
        switch ((TaskID) reqId) {
            case TASK_REGISTER_VERIFY_PHONE:    //注册手机号校验
                RegisterVerifyPhoneRes verifyPhoneRes = (RegisterVerifyPhoneRes) object;
                // Status is compared as a string. Only "1" enables the SMS and submit buttons, and
                // no branch here disables them again.
                if ("1".equals(verifyPhoneRes.getStatus())) {   //1可以注册
                    countDownButton.setEnabled(true);
                    submitButton.setEnabled(true);
                } else if ("0".equals(verifyPhoneRes.getStatus())
                        || "2".equals(verifyPhoneRes.getStatus())) {    //0或2时打开补充注册信息页面
                    // Statuses "0" and "2" open the supplementary page, choosing the have-car or
                    // no-car URL from the response.
                    toRegisterPage(verifyPhoneRes.haveCar() ? "RegisterHaveCar" : "RegisterNoCar");
                } else if ("3".equals(verifyPhoneRes.getStatus())) {    //3显示加入注册信息提醒弹窗
                    // Status "3" lets the user choose through the dialog; any status other than 0
                    // to 3 does nothing.
                    RegisterJoinDialog dialog = new RegisterJoinDialog(RegisterActivity.this);
                    dialog.setOnRegisterJoinDialogClickListener(registerJoinDialogClickListener);
                    dialog.show();
                }
                break;
            case TASK_REGISTER:
                Bundle bundle = new Bundle();
                bundle.putInt("POSITION", 1101);
                // The password goes through as plain text; RegisterResultFragment applies MD5
                // before logging in.
                bundle.putString("Password", passwordEditText.getText().toString());
                startActivity(NextActivity.class, bundle);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Both dialog choices lead to the same page through toRegisterPage and differ only in the Url
     * value.
     */
    private RegisterJoinDialog.OnRegisterJoinDialogClickListener registerJoinDialogClickListener = new RegisterJoinDialog.OnRegisterJoinDialogClickListener() {
        @Override
        public void onHaveCarClick() {
            toRegisterPage("RegisterHaveCar");
        }

        @Override
        public void onNoCarClick() {
            toRegisterPage("RegisterNoCar");
        }
    };

    //补充注册信息页面
    private void toRegisterPage(String url) {
        // Builds the NextActivity arguments: POSITION 1100 plus a "Url" key naming the page, the
        // same pair LoginActivity uses for the agreement.
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", 1100);
        bundle.putString("Url", url);
        startActivity(NextActivity.class, bundle);
    }


    private View.OnClickListener clickListener = view -> {
        JsonObject params = new JsonObject();
        switch (view.getId()) {
            case R.id.register_CountDownButton:
                // This branch validates nothing itself and sends the field's spaces-stripped text
                // as "mobile".
                params.addProperty("mobile", phoneEditText.getTextWithoutSpace());
                getMvpPresenter().executeGetSMS(TaskID.TASK_LOGIN_SMS, params);
                break;
            case R.id.register_Button:
                // Checks run in the order phone, SMS code, password, confirmation; the first
                // failure shows its toast and returns.
                if (!Functions.isPhone(phoneEditText.getTextWithoutSpace())) {
                    ToastHelper.getInstance().toast(R.string.register_phone_check);
                    return;
                }
                // Comparing with "" is an emptiness test on the field text.
                if (TextUtils.equals("", smsEditText.getText().toString())) {
                    ToastHelper.getInstance().toast(R.string.register_sms_check);
                    return;
                }
                if (TextUtils.equals("", passwordEditText.getText().toString())) {
                    ToastHelper.getInstance().toast(R.string.register_password_check);
                    return;
                }
                // Both password fields must match exactly, character for character, before
                // anything is sent.
                if (!TextUtils.equals(passwordEditText.getText().toString(), passwordAgainEditText.getText().toString())) {
                    ToastHelper.getInstance().toast(R.string.change_password_different_from_new);
                    return;
                }
                params.addProperty("phone", phoneEditText.getTextWithoutSpace());
                // Only the MD5 hash is sent here, but the plain text stays in the field for the
                // TASK_REGISTER handler above.
                params.addProperty("password", MD5Util.md5(passwordEditText.getText().toString()));
                params.addProperty("verifyCode", smsEditText.getText().toString());
                getMvpPresenter().enqueueRequests(RegisterActivity.this, TaskID.TASK_REGISTER, params);
                break;
            default:
                break;
        }
    };

}

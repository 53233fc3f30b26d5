/*
 * Lets the user reset a password from a phone number, an SMS code and a new password. setupViews
 * binds the views and installs a GeneralView whose callback sends request results back to
 * notifyDataSetChanged. initialized uses those fields, so it relies on setupViews having run
 * first: it picks the toolbar title from the "FROM" argument, wires the two buttons and keeps the
 * SMS button enabled only for an 11-digit phone. Submit sends TASK_FORGET, and that task's result
 * closes the hosting activity.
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
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.utils.MD5Util;
import com.dalraro.utils.ToastHelper;
import com.library.base.view.button.CountDownButton;
import com.library.base.view.edittext.ContentWithSpaceEditText;

/**
 * Forget的Fragment
 */
@MvpPresenter(LoginPresenter.class)
public class ForgetFragment extends AbstractParentFragment<BaseMvpView, LoginPresenter> implements BaseMvpView.NotifyDataSetChangedCallBack {

    private ContentWithSpaceEditText phoneEditText;
    private EditText smsEditText;
    private CountDownButton countDownButton;
    private EditText passwordEditText;
    private Button submitButton;


    public ForgetFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget;
    }

    @Override
    protected void setupViews(View parentView) {
        phoneEditText = parentView.findViewById(R.id.forget_account_EditText);
        smsEditText = parentView.findViewById(R.id.forget_sms_EditText);
        countDownButton = parentView.findViewById(R.id.forget_CountDownButton);
        passwordEditText = parentView.findViewById(R.id.forget_password_EditText);
        submitButton = parentView.findViewById(R.id.forget_submit_Button);

        // Registers this fragment as the callback of a new GeneralView, so completed requests
        // arrive in notifyDataSetChanged.
        setMvpView(new GeneralView().setNotifyDataSetChangedCallBack(this));
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        // Only the exact value "Forget", which LoginActivity's forget link puts in the bundle,
        // selects the forget title; any other value or a missing key shows the reset title.
        if ("Forget".equals(bundle.getString("FROM"))) {
            setToolbarCenterText(R.string.login_forget_password);
        } else {
            setToolbarCenterText(R.string.reset_password);
        }
        countDownButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts characters with spaces stripped, so a formatted "138 0013 8000" has 11
                // and enables the button, while 10 or 12 digits disable it.
                countDownButton.setEnabled(phoneEditText.getTextWithoutSpace().length() == 11);
            }
        });
    }

    @Override
    public void notifyDataSetChanged(Object object, Enum reqId) {
        // Only the reset result closes the screen; the SMS request's result (TASK_LOGIN_SMS) is
        // ignored here.
        if (reqId == TaskID.TASK_FORGET) {
            activity.finish();
        }
    }

    /**
     * One listener serves both buttons and dispatches on the view id; each click builds a fresh
     * params object, so no values carry over between requests.
     */
    private View.OnClickListener clickListener = view -> {
        JsonObject params = new JsonObject();
        switch (view.getId()) {
            case R.id.forget_CountDownButton:
                // Checks emptiness only; the 11-digit rule is enforced solely through the button's
                // enabled state.
                if (TextUtils.isEmpty(phoneEditText.getTextWithoutSpace())) {
                    ToastHelper.getInstance().toast(R.string.login_phone_check);
                    return;
                }
                params.addProperty("mobile", phoneEditText.getTextWithoutSpace());
                // The SMS request names the number "mobile", while the reset request below names
                // it "phone".
                getMvpPresenter().executeGetSMS(TaskID.TASK_LOGIN_SMS, params);
                break;
            case R.id.forget_submit_Button:
                if (TextUtils.isEmpty(phoneEditText.getTextWithoutSpace())) {
                    ToastHelper.getInstance().toast(R.string.login_phone_check);
                    return;
                }
                if (TextUtils.isEmpty(smsEditText.getText().toString())) {
                    ToastHelper.getInstance().toast(R.string.login_sms_check);
                    return;
                }
                // Checks run in the order phone, code, password; the first empty field shows its
                // toast and returns before any request is built.
                if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    ToastHelper.getInstance().toast(R.string.login_password_check);
                    return;
                }
                params.addProperty("phone", phoneEditText.getTextWithoutSpace());
                // The server receives the MD5 hash of the new password, while the SMS code goes
                // exactly as typed.
                params.addProperty("newPassword", MD5Util.md5(passwordEditText.getText().toString()));
                params.addProperty("verifyCode", smsEditText.getText().toString());
                getMvpPresenter().enqueueRequests(activity, TaskID.TASK_FORGET, params);
                break;
            default:
                break;
        }
    };

}

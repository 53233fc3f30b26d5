/*
 * Login screen that checks the phone, the password and the agreement checkbox in that order, then
 * sends a hashed-password login through executeLogin. The other links open RegisterActivity, or
 * NextActivity with a POSITION code and extra keys. The class implements BaseMvpView itself and
 * hands loading indicators to a GeneralView created in initialized. Any result delivered to
 * notifyDataSetChanged opens MainActivity and closes this screen.
 */
package com.dalraro.options.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.login.mvp.LoginPresenter;
import com.dalraro.options.main.MainActivity;
import com.dalraro.options.main.NextActivity;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.utils.Functions;
import com.dalraro.utils.MD5Util;
import com.dalraro.utils.ToastHelper;
import com.library.base.view.edittext.ContentWithSpaceEditText;

/**
 * 登陆的Activity
 */
@MvpPresenter(LoginPresenter.class)
public class LoginActivity extends AbstractParentAppCompatActivity<BaseMvpView, LoginPresenter> implements BaseMvpView {

    private ContentWithSpaceEditText accountEditText;
    private EditText passwordEditText;
    private CheckBox agreementCheckBox;
    private TextView agreementTextView;
    private TextView forgetTextView;
    private Button loginButton;
    private Button registerButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    protected void setupViews() {
        accountEditText = findViewById(R.id.login_account_EditText);
        passwordEditText = findViewById(R.id.login_password_EditText);
        agreementCheckBox = findViewById(R.id.login_agreement_CheckBox);
        agreementTextView = findViewById(R.id.login_agreement_TextView);
        forgetTextView = findViewById(R.id.login_forget_password_TextView);
        loginButton = findViewById(R.id.login_Button);
        registerButton = findViewById(R.id.login_register_Button);

    }

    @Override
    protected void initialized() {
        agreementTextView.setOnClickListener(clickListener);
        forgetTextView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);

        // The loading methods below call this field, so they depend on initialized having run;
        // until then it is null.
        generalView = new GeneralView();
    }

    @Override
    public void notifyDataSetChanged(Object object, Enum reqId) {
        // reqId is not examined, so every delivered result is treated as a finished login.
        startActivity(MainActivity.class);
        finish();
    }

    private GeneralView generalView;

    @Override
    public void showLoadingView(Activity activity, Enum... reqIds) {
        generalView.showLoadingView(activity, reqIds);
    }

    @Override
    public void hideLoadingView() {
        generalView.hideLoadingView();
    }

    private View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.login_Button:
                // Validates with Functions.isPhone on the text with spaces stripped, not just with
                // an emptiness check.
                if (!Functions.isPhone(accountEditText.getTextWithoutSpace())) {
                    ToastHelper.getInstance().toast(R.string.login_phone_check);
                    return;
                }
                if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    ToastHelper.getInstance().toast(R.string.login_password_check);
                    return;
                }
                // The agreement is checked last, so phone and password errors are reported before
                // the agreement reminder.
                if (!agreementCheckBox.isChecked()) {
                    ToastHelper.getInstance().toast(R.string.login_agreement_info);
                    return;
                }
                JsonObject params = new JsonObject();
                params.addProperty("phone", accountEditText.getTextWithoutSpace());
                // The password is sent as an MD5 hash, matching how the register and reset screens
                // send it.
                params.addProperty("password", MD5Util.md5(passwordEditText.getText().toString()));
                // Uses executeLogin with this activity rather than enqueueRequests, and its result
                // lands in notifyDataSetChanged above.
                getMvpPresenter().executeLogin(this, TaskID.TASK_LOGIN, params);
                break;
            case R.id.login_register_Button:
                startActivity(RegisterActivity.class);
                break;
            case R.id.login_forget_password_TextView:
                Bundle bundle = new Bundle();
                bundle.putInt("POSITION", 1001);
                // ForgetFragment compares this "FROM" value to choose its forget-password title.
                bundle.putString("FROM", "Forget");
                startActivity(NextActivity.class, bundle);
                break;
            case R.id.login_agreement_TextView:
                Bundle webBundle = new Bundle();
                // POSITION 1100 with a "Url" key is the same pair that
                // RegisterActivity.toRegisterPage builds; here the Url is "Agreement".
                webBundle.putInt("POSITION", 1100);
                webBundle.putString("Url", "Agreement");
                startActivity(NextActivity.class, webBundle);
                break;
            default:
                break;
        }
    };

}

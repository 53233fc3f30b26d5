/*
 * Lets a user sign in with a phone number and a code sent by SMS, or move to password login or the
 * service agreement screen. setupViews looks up the widgets and initialized wires listeners to
 * them, so the widgets must be found first. Both text fields share one watcher, and the agreement
 * checkbox calls the same setLoginChange, which styles the login button as active only when check
 * passes. Code and login requests go to ReLoginPresenter; a successful login comes back through
 * notifyDataSetChanged, which opens the main screen and closes this one.
 */
package com.dalraro.options.relogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.login.LoginActivity;
import com.dalraro.options.main.MainActivity;
import com.dalraro.options.main.NextActivity;
import com.dalraro.pojo.login.LoginRes;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.dalraro.service.LHApplication;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.utils.Functions;
import com.dalraro.utils.TextChanged;
import com.dalraro.utils.ToastHelper;
import com.library.base.view.button.CountDownView;
import com.library.base.view.edittext.ContentWithSpaceEditText;

import java.util.concurrent.TimeUnit;

@MvpPresenter(ReLoginPresenter.class)
public class ReLoginActivity extends AbstractParentAppCompatActivity<BaseMvpView, ReLoginPresenter> implements BaseMvpView {

    private  ContentWithSpaceEditText editPhone;                        //手机号码
    private  EditText editCode;                                         //验证码
    private  CheckBox checkBoxAgree;                                    //同意协议
    private  TextView tvAgree;                                          //同意协议的TextView
    private  Button btnLogin;                                           //登陆的button
    private  CountDownView tvCountDown;                                 //倒计时TextView
    /**
     * Set by setLoginChange; the login click runs its own checks instead of reading it.
     */
    private  boolean isActived;                                         //btnLogin按钮点击状态
    /**
     * Created in initialized, and both loading-view methods delegate to it, so they depend on
     * initialized having run.
     */
    private GeneralView generalView;


    @Override
    protected int getLayoutId () {
        return R.layout.activity_re__login;
    }

    @Override
    protected void setupViews () {
        editPhone = findViewById(R.id.relogin_et_phone);
        editCode = findViewById(R.id.relogin_et_code);
        tvCountDown = findViewById(R.id.relogin_CountDown_tv);
        checkBoxAgree = findViewById(R.id.relogin_agree_CheckBox);
        tvAgree = findViewById(R.id.relogin_agree_tv);
        btnLogin = findViewById(R.id.relogin_btn);
    }

    @Override
    protected void initialized () {
        LHApplication.getInstance().init();
        editPhone.addTextChangedListener(watcher);
        editCode.addTextChangedListener(watcher);
        btnLogin.setOnClickListener(clickListener);
        tvAgree.setOnClickListener(clickListener);
        findViewById(R.id.relogin_password_tv).setOnClickListener(clickListener);
        checkBoxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton compoundButton, boolean b) {
                setLoginChange(b);
            }
        });
        generalView = new GeneralView();
        //倒计时TextView
        tvCountDown.setNormalText("获取验证码")
                .setCountDownText("", "s")
                .setCloseKeepCountDown(false)
                .setCountDownClickable(false)
                .setShowFormatTime(false)
                .setIntervalUnit(TimeUnit.SECONDS)
                .setOnCountDownFinishListener(new CountDownView.OnCountDownFinishListener() {
                    @Override
                    public void onFinish () {
                        tvCountDown.setNormalText("重发验证码");
                    }
                })
                .setOnClickListener(clickListener);
    }

    private TextChanged watcher = new TextChanged() {
        @Override
        protected void textChange (Editable s) {
            // Called for either field, so the argument only says whether the edited field has
            // text; check then tests both fields and the checkbox. Example: clearing the code
            // field turns the button off at once, while typing the code's fourth digit turns it on
            // only if the phone field and checkbox also pass.
            setLoginChange(s.length() != 0);
        }
    };

    /**
     * One listener for every clickable view, choosing by view id; params is built fresh for each
     * click and only filled for login.
     */
    private View.OnClickListener clickListener = v -> {
        JsonObject params = new JsonObject();
        switch (v.getId()) {
            case R.id.relogin_CountDown_tv:
                if(!Functions.isPhone(editPhone.getTextWithoutSpace())){
                    ToastHelper.getInstance().toast(R.string.login_phone_check);
                    break;
                }
                //获取验证码
                tvCountDown.startCountDown(30);
                getMvpPresenter().sendCode("86", editPhone.getTextWithoutSpace());
                break;
            case R.id.relogin_agree_tv:
                //打开服务协议
                Bundle webBundle = new Bundle();
                webBundle.putInt("POSITION", 1100);
                webBundle.putString("Url", "Agreement");
                startActivity(NextActivity.class, webBundle);
                break;
            case R.id.relogin_password_tv:
                //密码登录
                startActivity(LoginActivity.class);
                break;
            case R.id.relogin_btn:
                //登陆
                if(!Functions.isPhone(editPhone.getTextWithoutSpace())){
                    ToastHelper.getInstance().toast(R.string.login_phone_check);
                    break;
                }
                if(TextUtils.isEmpty(editCode.getText().toString())){
                    ToastHelper.getInstance().toast(R.string.login_sms_check);
                    break;
                }
                if(!checkBoxAgree.isChecked()){
                    ToastHelper.getInstance().toast(R.string.login_agreement_info);
                    break;
                }
                params.addProperty("phone",editPhone.getTextWithoutSpace());
                params.addProperty("verifyCode",editCode.getText().toString());
                // Only the phone without spaces and the typed code are sent; the presenter shows
                // the loading view before queuing TASK_LOGIN.
                getMvpPresenter().executeReLogin(this, TaskID.TASK_LOGIN,params);
                break;
        }
    };


    @Override
    public void notifyDataSetChanged (Object object, Enum reqId) {
        // The cast expects a LoginRes, which is what ReLoginPresenter passes for TASK_LOGIN; any
        // other object would throw ClassCastException.
        LoginRes loginRes = (LoginRes) object;
        Log.e("TAG", "notifyLogin: "+loginRes.toString() );
        startActivity(MainActivity.class);
        // Finishing removes this screen from the back stack, so going back from the main screen
        // does not return here.
        finish();
    }

    @Override
    public void showLoadingView (Activity a, Enum ... reqId) {
        generalView.showLoadingView(a,reqId);
    }

    @Override
    public void hideLoadingView () {
        generalView.hideLoadingView();
    }


    private void setLoginChange (boolean b) {
        // The argument and check() must both be true; the button's background and text colour
        // follow the result.
        isActived = b && check();
        btnLogin.setBackgroundResource(isActived ? R.drawable.bg_btn_click : R.drawable.bg_btn_default);
        btnLogin.setTextColor(getApplicationContext().getResources().getColor(isActived ? R.color.white : R.color.base_text_gray));
    }

    private boolean check() {
        // The lengths must match exactly: the phone field's text, spaces included, must be 13
        // characters and the code 4, and the checkbox must be ticked.
        return editPhone.length()==13 && editCode.length()==4 && checkBoxAgree.isChecked();
    }

}

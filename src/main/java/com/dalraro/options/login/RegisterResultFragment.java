/*
 * Shows the registered driver and vehicle details, then logs in with them. threadTask requests
 * TASK_REGISTER_DETAIL for the phone stored under the "Phone" preference, and notifyDataSetChanged
 * copies the result into the text views. The confirm button logs in with that phone and the MD5 of
 * the "Password" argument. The TASK_LOGIN result opens MainActivity and closes the host activity.
 */
package com.dalraro.options.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.login.mvp.LoginPresenter;
import com.dalraro.options.main.MainActivity;
import com.dalraro.pojo.login.RegisterDetail;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.utils.MD5Util;
import com.library.base.service.MobileApplication;

/**
 * RegisterResult的Fragment
 */
@MvpPresenter(LoginPresenter.class)
public class RegisterResultFragment extends AbstractParentFragment<BaseMvpView, LoginPresenter> implements BaseMvpView.NotifyDataSetChangedCallBack {

    private TextView nameTextView;
    private TextView carTextView;
    private TextView modelTextView;
    private TextView colorTextView;
    private TextView phoneTextView;
    private Button confirmButton;


    public RegisterResultFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_result;
    }

    @Override
    protected void setupViews(View parentView) {
        nameTextView = parentView.findViewById(R.id.register_result_name_TextView);
        carTextView = parentView.findViewById(R.id.register_result_car_TextView);
        modelTextView = parentView.findViewById(R.id.register_result_model_TextView);
        colorTextView = parentView.findViewById(R.id.register_result_color_TextView);
        phoneTextView = parentView.findViewById(R.id.register_result_phone_TextView);
        confirmButton = parentView.findViewById(R.id.register_result_confirm_Button);

        // Results of both requests reach notifyDataSetChanged through this GeneralView callback.
        setMvpView(new GeneralView().setNotifyDataSetChangedCallBack(this));
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        confirmButton.setOnClickListener(view -> {
            // With a missing or empty "Password" argument the click does nothing and shows no
            // message.
            if (!TextUtils.isEmpty(bundle.getString("Password"))) {
                JsonObject params = new JsonObject();
                // An absent "Phone" preference yields "", which is sent unchanged.
                params.addProperty("phone", MobileApplication.getInstance().getPreferences().getString("Phone", ""));
                params.addProperty("password", MD5Util.md5(bundle.getString("Password")));
                getMvpPresenter().enqueueRequests(activity, TaskID.TASK_LOGIN, params);
            }
        });
    }

    @Override
    public void threadTask() {
        JsonObject params = new JsonObject();
        params.addProperty("phone", MobileApplication.getInstance().getPreferences().getString("Phone", ""));
        getMvpPresenter().enqueueRequests(activity, TaskID.TASK_REGISTER_DETAIL, params);
    }

    @Override
    public void notifyDataSetChanged(Object object, Enum reqId) {
        // The cast assumes every request id is a TaskID.
        switch ((TaskID) reqId) {
            case TASK_REGISTER_DETAIL:
                RegisterDetail registerDetail = (RegisterDetail) object;
                // A null result leaves the text views as the layout set them.
                if (registerDetail != null) {
                    nameTextView.setText(registerDetail.getDriverName());
                    carTextView.setText(registerDetail.getVehicleNo());
                    modelTextView.setText(registerDetail.getBrand());
                    colorTextView.setText(registerDetail.getVehicleColor());
                    phoneTextView.setText(registerDetail.getDriverPhone());
                }
                break;
            case TASK_LOGIN:
                startActivity(MainActivity.class);
                // Finishing the host activity, not just removing the fragment, keeps the back
                // button from returning to registration.
                activity.finish();
                break;
            default:
                break;
        }
    }

}

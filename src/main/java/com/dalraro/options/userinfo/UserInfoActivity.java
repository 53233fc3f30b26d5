/*
 * Screen that shows the driver's profile: name, gender, phone, WeChat binding, vehicle, and
 * whether a qualification certificate is on file. On every resume it asks UserInfoPresenter for
 * driver info. The answer arrives in notifyDataSetChanged under TASK_DRIVER_INFO, which fills the
 * labels and caches the certificate image URL and validity dates. Tapping the WeChat row either
 * starts binding through the Umeng share API or asks to confirm unbinding. Tapping the certificate
 * row opens NextActivity with the cached certificate data. The share API is configured in
 * onCreate, receives activity results, and is released in onDestroy.
 */
package com.dalraro.options.userinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.userinfo.mvp.UserInfoPresenter;
import com.dalraro.pojo.menu.DriverInfo;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.dalraro.service.TaskID;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

/**
 * The annotation names UserInfoPresenter as this screen's presenter, which the view reaches
 * through getMvpPresenter().
 */
@MvpPresenter(UserInfoPresenter.class)
public class UserInfoActivity extends AbstractParentAppCompatActivity<BaseMvpView, UserInfoPresenter> implements BaseMvpView {

    /*title栏*/
    private TextView tvCenterTitle;
    private ImageButton backImgBtn;
    /*用户信息*/
    private TextView tvName, tvSex, tvPhone, tvWeChat, tvCarNum, tvCarType, tvCerIsUpload;
    private RelativeLayout userWx, userCerUpload; // 绑定微信,上传认证
    private UMShareAPI umShareAPI;
    /**
     * Certificate image URL and validity dates from the last driver info. They are set only when
     * all three are non-empty, otherwise all are reset to empty strings, and they are handed to
     * the certificate screen.
     */
    private String imageUrl, startTime, endTime; // 认证图片，认证时间

    /**
     * umShareAPI is the instance later passed to the presenter for WeChat bind and unbind; the
     * config sets isNeedAuthOnGetUserInfo so fetching user info goes through authorisation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        umShareAPI = UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void setupViews() {
        tvCenterTitle = findViewById(R.id.toolbar_center_TextView);
        backImgBtn = findViewById(R.id.toolbar_back_ImageButton);

        tvName = findViewById(R.id.userinfo_name_TextView);
        tvSex = findViewById(R.id.userinfo_sex_TextView);
        tvPhone = findViewById(R.id.userinfo_phone_TextView);
        tvWeChat = findViewById(R.id.userinfo_wx_TextView);
        userWx = findViewById(R.id.userinfo_wx_RelativeLayout);
        tvCarNum = findViewById(R.id.userinfo_carnum_TextView);
        tvCarType = findViewById(R.id.userinfo_cartype_TextView);
        tvCerIsUpload = findViewById(R.id.userinfo_certificate_TextView);
        userCerUpload = findViewById(R.id.userinfo_certificate_RelativeLayout);
    }

    @Override
    protected void initialized() {
        tvCenterTitle.setText(getResources().getString(R.string.user_info));

        backImgBtn.setOnClickListener(clickListener);
        userWx.setOnClickListener(clickListener);
        userCerUpload.setOnClickListener(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng needs activity results forwarded to it to finish the authorisation started for a
        // WeChat bind or unbind.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loading indicators are no-ops on this screen, so requests run without visible progress.
     */
    @Override
    public void showLoadingView(Activity activity, Enum... taskId) {

    }

    @Override
    public void threadTask() {
        // Each call issues a new driver info request; the reply is handled in
        // notifyDataSetChanged.
        getMvpPresenter().getDriverInfo(this); // 请求数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the labels after returning from the certificate
        // screen or from a WeChat bind or unbind.
        threadTask();
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void notifyDataSetChanged(Object data, Enum taskId) {
        // Only TASK_DRIVER_INFO is handled, and a null payload leaves every label unchanged.
        switch ((TaskID) taskId) {
            case TASK_DRIVER_INFO:
                if (data != null) {
                    DriverInfo driverInfo = (DriverInfo) data;
                    tvName.setText(driverInfo.getDriverName()); // 名字
                    // Gender "1" shows 男 and any other non-empty value shows 女; an empty gender
                    // leaves the label as it was.
                    if (!TextUtils.isEmpty(driverInfo.getDriverGender())) {
                        if (driverInfo.getDriverGender().equals("1")) { // 性别
                            tvSex.setText("男");
                        } else {
                            tvSex.setText("女");
                        }
                    }
                    tvPhone.setText(driverInfo.getDriverPhone()); // 电话号
                    tvCarType.setText(driverInfo.getCarType()); // 车型
                    tvCarNum.setText(driverInfo.getVehicleNo()); // 车牌
                    // An empty WeChat number shows the user_not_bind text, and the click listener
                    // later compares the label against that text to choose between bind and
                    // unbind.
                    if (TextUtils.isEmpty(driverInfo.getWxNumber())) {
                        tvWeChat.setText(getResources().getString(R.string.user_not_bind)); // 微信号
                    } else {
                        tvWeChat.setText(driverInfo.getWxNumber());
                    }

                    // The certificate counts as uploaded only if image, start time and end time
                    // are all non-empty. For example, an image with an empty end time clears all
                    // three caches and shows the not-uploaded text.
                    if (!(TextUtils.isEmpty(driverInfo.getCredentialImage()) ||
                            TextUtils.isEmpty(driverInfo.getCredentiaStartTime()) ||
                            TextUtils.isEmpty(driverInfo.getCredentiaEndTime()))) {
                        imageUrl = driverInfo.getCredentialImage(); // 初始化认证图片的Url
                        startTime = driverInfo.getCredentiaStartTime(); // 初始化认证开始时间
                        endTime = driverInfo.getCredentiaEndTime(); // 初始化认证结束时间
                        tvCerIsUpload.setText(getResources().getString(R.string.user_success_upload)); // 是否上传资格证书
                    } else {
                        imageUrl = "";
                        startTime = "";
                        endTime = "";
                        tvCerIsUpload.setText(getResources().getString(R.string.user_not_upload)); // 是否上传资格证书
                    }
                }
                break;
        }
    }

    /**
     * Confirming calls the presenter to unbind with the shared UMShareAPI; cancelling only closes
     * the dialog.
     */
    private void showTipDialogForUnBindWX() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否解除已绑定的微信？");
        builder.setPositiveButton("解绑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMvpPresenter().unbindWeChat(umShareAPI, UserInfoActivity.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private View.OnClickListener clickListener = view -> {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.toolbar_back_ImageButton: // 返回
                finish();
                break;
            case R.id.userinfo_wx_RelativeLayout: // 微信
                String wxname = tvWeChat.getText().toString();
                // Bind is chosen only when the label reads exactly 未绑定, so this literal has to
                // match the user_not_bind text. Any other label, including a bound WeChat number,
                // opens the unbind dialog.
                if (wxname.equals("未绑定")) {
                    getMvpPresenter().bindWeChat(umShareAPI, this);
                } else {
                    showTipDialogForUnBindWX(); // 是否需要解绑微信弹窗
                }
                break;
            case R.id.userinfo_certificate_RelativeLayout: // 上传资格证书
                // Credential keys are added only when all three cached values are non-empty, so
                // the certificate screen gets either the full set or none.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(imageUrl)) {
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putString("startTime", startTime);
                    bundle.putString("endTime", endTime);
                }
                // The bundle always carries POSITION 1117 and is passed to NextActivity together
                // with any credential keys.
                bundle.putInt("POSITION", 1117);
                startActivity(NextActivity.class, bundle);
                break;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the share API when the screen is destroyed frees the instance obtained in
        // onCreate.
        UMShareAPI.get(this).release();
    }
}

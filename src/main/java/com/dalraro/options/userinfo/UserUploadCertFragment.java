/*
 * Form for uploading a driver's qualification certificate photo with its validity start and end
 * dates. On creation it prefills the dates and the existing image from the bundle. The user then
 * picks dates through a time picker and takes or selects a photo through TakePhotoUtils. Activity
 * results are forwarded to TakePhotoUtils, which reports back through takePhotoSuccess or
 * takePhotoFailed. The upload button checks the dates, then either submits the existing image URL
 * directly or uploads the new photo first. The TASK_UPLOAD_FILE reply chains into
 * submitDriverCert, and the TASK_UPLOAD_DRIVER reply toasts the server message and leaves the
 * screen.
 */
package com.dalraro.options.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.bigkoo.pickerview.TimePickerView;
import com.dalraro.R;
import com.dalraro.options.general.SelectPhotoDialogFragment;
import com.dalraro.options.userinfo.mvp.UserInfoPresenter;
import com.dalraro.pojo.general.UploadFileRes;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.dalraro.utils.SelectDateUtils;
import com.dalraro.utils.TakePhotoUtils;
import com.dalraro.utils.ToastHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@MvpPresenter(UserInfoPresenter.class)
public class UserUploadCertFragment extends AbstractParentFragment<BaseMvpView, UserInfoPresenter> implements BaseMvpView, TakePhotoUtils.TakePhotoListener {

    private TextView tvStartDate, tvEndDate;
    private Button btnUpload;
    private RelativeLayout relUploadCamera;
    private ImageView uploadImg;
    private TakePhotoUtils takePhotoUtils;
    /**
     * imgUri is non-empty only after a successful photo and marks that a new image exists.
     * ImageUrl holds the already uploaded URL or an empty string. startTime and endTime are read
     * from the date labels when upload is pressed.
     */
    private String imgUri, startTime, endTime, ImageUrl; // 上传文件的startTime、endTime和返回的路径
    /**
     * The photo file sent by uploadImg; takePhotoFailed clears imgUri but leaves this field set.
     */
    private File Imgfile; // 拍照得到的照片

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_upload_cert;
    }

    @Override
    protected void setupViews(View parentView) {
        tvStartDate = parentView.findViewById(R.id.user_upload_startdate_TextView);
        tvEndDate = parentView.findViewById(R.id.user_upload_enddate_TextView);
        btnUpload = parentView.findViewById(R.id.user_cert_upload_Button);
        relUploadCamera = parentView.findViewById(R.id.user_upload_camera_RelativeLayout);
        uploadImg = parentView.findViewById(R.id.user_upload_img_ImageView);
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(getResources().getString(R.string.user_cer_upload_title));

        // 若不是第一次上传
        if (bundle.getString("startTime") != null && bundle.getString("endTime") != null) {
            startTime = bundle.getString("startTime");
            endTime = bundle.getString("endTime");
            tvStartDate.setText(startTime);
            tvEndDate.setText(endTime);
        }

        // An existing image replaces the camera placeholder. With no URL, ImageUrl becomes empty,
        // which later tells the upload button that a new photo must be uploaded.
        if (bundle.getString("imageUrl") != null) {
            ImageUrl = bundle.getString("imageUrl");
            Picasso.get().load(ImageUrl).into(uploadImg);
            relUploadCamera.setVisibility(View.GONE);
            uploadImg.setVisibility(View.VISIBLE);
        } else {
            ImageUrl = "";
            relUploadCamera.setVisibility(View.VISIBLE);
            uploadImg.setVisibility(View.GONE);
        }

        tvStartDate.setOnClickListener(clickListener);
        tvEndDate.setOnClickListener(clickListener);
        btnUpload.setOnClickListener(clickListener);
        relUploadCamera.setOnClickListener(clickListener);

        // TakePhotoUtils reports back to this fragment, which implements its TakePhotoListener.
        takePhotoUtils = new TakePhotoUtils();
        takePhotoUtils.setTakePhotoListener(this);
    }

    // 选择时间
    public void selectDate(final TextView tv) {
        // A new picker is built for each tap and the chosen date string is written only into the
        // given label; the fields startTime and endTime are not updated until upload is pressed.
        SelectDateUtils selectDateUtils = new SelectDateUtils(getActivity());
        TimePickerView timePickerView = selectDateUtils.initTimePicker();
        timePickerView.show();// 显示时间选择器
        selectDateUtils.setOnClickListenerSub(new SelectDateUtils.OnClickListenerSub() {
            @Override
            public void getStringData(String date) {
                tv.setText(date);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to takePhotoUtils, and super is not called.
        takePhotoUtils.onActivityResult(getContext(), requestCode, resultCode, data);
    }

    /**
     * Both loading hooks are empty, so uploads run without visible progress.
     */
    @Override
    public void showLoadingView(Activity activity, Enum... taskId) {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void notifyDataSetChanged(Object data, Enum taskId) {
        // TASK_UPLOAD_DRIVER is the final step: its string payload is toasted and the fragment
        // backs out.
        switch ((TaskID) taskId) {
            case TASK_UPLOAD_DRIVER: // 上传司机资格证书
                if (data != null) {
                    String str = (String) data;
                    ToastHelper.getInstance().toast(str);
                    getActivity().onBackPressed();
                }
                break;
            case TASK_UPLOAD_FILE: // 上传文件
                if (data != null) {
                    UploadFileRes fileRes = (UploadFileRes) data;
                    String url = fileRes.getUrl(); // 得到图片的路径
                    // The new URL is submitted only when both dates are set, which the upload
                    // button already checked before uploading; the URL is not stored in ImageUrl.
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        getMvpPresenter().submitDriverCert(getActivity(), url, startTime, endTime);
                    }
                    Log.e("Base-Library", "url: " + url);
                }
                break;
        }
    }

    @Override
    public void takePhotoSuccess(File file, Uri uri) {
        // Setting imgUri makes the upload button treat the form as having a new photo, and the
        // image view shows the local uri at once.
        imgUri = uri.getPath();
        Imgfile = file;
        Log.e("Base-Library", "takePhotoSuccess: " + imgUri);
        uploadImg.setImageURI(uri);
        relUploadCamera.setVisibility(View.GONE);
        uploadImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void getPhoto() {

    }

    private void uploadImg(File file) {
        Map<String, String> params = new HashMap<>();
        // The file is sent with the field source set to "1" under TASK_UPLOAD_FILE, so the reply
        // arrives in notifyDataSetChanged and chains into submitDriverCert.
        params.put("source", "1");
        getMvpPresenter().executeUploadFile(activity, TaskID.TASK_UPLOAD_FILE, params, file);
    }

    @Override
    public void takePhotoFailed(String msg) {
        // Clearing imgUri and showing the camera placeholder puts the form back to having no new
        // photo.
        imgUri = "";
        uploadImg.setVisibility(View.GONE);
        relUploadCamera.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.user_upload_startdate_TextView: // 认证开始时间
                selectDate(tvStartDate);
                break;
            case R.id.user_upload_enddate_TextView: // 认证结束时间
                selectDate(tvEndDate);
                break;
            case R.id.user_upload_camera_RelativeLayout: // 上传认证图片
                // The dialog offers camera or album, and either choice goes through takePhotoUtils
                // with this fragment as listener.
                SelectPhotoDialogFragment selectPhotoDialogFragment = new SelectPhotoDialogFragment();
                selectPhotoDialogFragment.setOnSelectPhotoDialogClickListener(new SelectPhotoDialogFragment.OnSelectPhotoDialogClickListener() {
                    @Override
                    public void takePhoto() {
                        takePhotoUtils.openCamera(activity, UserUploadCertFragment.this);
                    }

                    @Override
                    public void pickPhoto() {
                        takePhotoUtils.openAlbumForPhoto(activity, UserUploadCertFragment.this);
                    }
                });
                selectPhotoDialogFragment.show(getChildFragmentManager(), "");
                break;
            case R.id.user_cert_upload_Button: //确认上传
                // Dates are read from the labels at press time, so a date picked after an earlier
                // failed attempt is the one used.
                startTime = tvStartDate.getText().toString();
                endTime = tvEndDate.getText().toString();
                if (TextUtils.isEmpty(startTime)) {
                    ToastHelper.getInstance().toast("请完善开始时间");
                    return;
                }
                if (TextUtils.isEmpty(endTime)) {
                    ToastHelper.getInstance().toast("请完善结束时间");
                    return;
                }
                // With no new photo, an existing ImageUrl is submitted directly; with neither, the
                // user is asked for the photo and nothing is sent.
                if (TextUtils.isEmpty(imgUri)) { // 若没有新拍的照片
                    if (TextUtils.isEmpty(ImageUrl)) { // 也没有已上传的图片
                        ToastHelper.getInstance().toast("请完善网约车资格证照片");
                        return;
                    } else { // 使用已上传的url或者修改时间
                        if (!ImageUrl.equals("") && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) { // 请求服务器
                            getMvpPresenter().submitDriverCert(getActivity(), ImageUrl, startTime, endTime);
                        }
                    }
                }

                // A file upload happens only when ImageUrl is empty, which here means no image URL
                // came in the bundle and a new photo exists. The submit then follows from the
                // TASK_UPLOAD_FILE reply.
                if (ImageUrl.equals("")) { // 上传新图片
                    uploadImg(Imgfile);
                }

                break;
        }
    };
}

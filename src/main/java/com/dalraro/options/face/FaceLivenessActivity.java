/*
 * Starts the face SDK's liveness check with this activity as callback when initialized() runs. The
 * captured base64 image is then either handed back to the calling screen or sent through
 * FacePresenter as a register request, and the activity finishes once that is done.
 */
package com.dalraro.options.face;

import android.content.Intent;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.ILivenessCallback;
import com.dalraro.options.face.mvp.FacePresenter;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.dalraro.service.TaskID;
import com.google.gson.JsonObject;

/**
 * 人脸活体检测：DetectFaceFrom 2 返回图片(base64)，1 注册人脸
 */
@MvpPresenter(FacePresenter.class)
public class FaceLivenessActivity extends AbstractParentAppCompatActivity<BaseMvpView, FacePresenter> implements BaseMvpView, ILivenessCallback {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void initialized() {
        FaceSDKManager.getInstance().startLiveness(this);
    }

    @Override
    public void onLivenessCompleted(String base64Image) {
        // Any DetectFaceFrom other than 2 takes the registration path, including a missing extra,
        // which reads as 0.
        if (getIntent().getIntExtra("DetectFaceFrom", 0) == 2) {
            setResult(RESULT_OK, new Intent().putExtra("DetectFaceImage", base64Image));
            finish();
        } else {
            JsonObject params = new JsonObject();
            params.addProperty("base64", base64Image);
            getMvpPresenter().enqueueRequests(this, TaskID.TASK_FACE_REGISTER, params);
        }
    }

    /**
     * Finishes without checking data or reqId.
     */
    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {
        // 注册成功
        finish();
    }
}

// Stand-in for the face SDK: no camera here, so a camera stand-in "sees" the configured actions done
// and hands back a small image of its own.
package com.baidu.idl.face.platform;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class FaceSDKManager {
    private static final FaceSDKManager instance = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    /** Runs the liveness check: the camera stand-in takes the configured actions as done and reports one frame. */
    public void startLiveness(ILivenessCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(230, 190, 160 + faceConfig.getLivenessTypeList().size()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            callback.onLivenessCompleted(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        });
    }
}

/*
 * Delivers upload progress on the main thread with messages tagged UPLOAD_PROGRESS. sendMessage
 * posts the ProgressBean to a handler bound to the main looper, and handleMessage turns it into
 * onProgress(bytesRead, contentLength, done).
 */
package com.dalraro.utils.download;

import android.os.Looper;
import android.os.Message;

public abstract class UploadProgressHandler extends ProgressHandler {

    private static final int UPLOAD_PROGRESS = 0;

    private ResponseHandler mHandler = new ResponseHandler(this, Looper.getMainLooper());

    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(UPLOAD_PROGRESS, progressBean).sendToTarget();
    }

    /**
     * 重写父类方法，进行上传进度的回调。
     */
    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            case UPLOAD_PROGRESS:
                // sendMessage always puts a ProgressBean in obj under this tag, so the cast
                // matches what is sent.
                ProgressBean progressBean = (ProgressBean) message.obj;
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(),
                        progressBean.isDone());
                break;
            default:
                break;
        }
    }
}

/*
 * Delivers download progress on the main thread. sendMessage wraps a ProgressBean in a message
 * tagged DOWNLOAD_PROGRESS and posts it to a handler bound to the main looper. handleMessage
 * unpacks such messages into onProgress(bytesRead, contentLength, done), which the subclass
 * implements.
 */
package com.dalraro.utils.download;

import android.os.Looper;
import android.os.Message;

public abstract class DownloadProgressHandler extends ProgressHandler {

    private static final int DOWNLOAD_PROGRESS = 1;

    private ResponseHandler mHandler = new ResponseHandler(this, Looper.getMainLooper());

    /**
     * 发送消息的方法
     */
    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS, progressBean).sendToTarget();
    }

    /**
     * 重写父类方法，进行下载进度的回调。
     */
    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            case DOWNLOAD_PROGRESS:
                // sendMessage always puts a ProgressBean in obj under this tag, so the cast
                // matches what is sent.
                ProgressBean progressBean = (ProgressBean) message.obj;
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
            default:
                break;
        }
    }
}

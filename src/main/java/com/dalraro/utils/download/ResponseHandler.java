/*
 * Android Handler bound to a given looper; it passes every message it handles on to a
 * ProgressHandler.
 */
package com.dalraro.utils.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在指定线程把消息交回 ProgressHandler
 */
public class ResponseHandler extends Handler {

    private final ProgressHandler mProgressHandler;

    public ResponseHandler(ProgressHandler mProgressHandler, Looper looper) {
        // The looper sets the thread; with the main looper, progress handling runs on the UI
        // thread.
        super(looper);
        this.mProgressHandler = mProgressHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        mProgressHandler.handleMessage(msg);
    }
}

/*
 * ProgressHelper calls sendMessage on the thread reading the body; ResponseHandler later calls
 * handleMessage on its looper.
 */
package com.dalraro.utils.download;

import android.os.Message;

/**
 * 进度回调：子类把进度发到主线程，再在 onProgress 里处理
 */
public abstract class ProgressHandler {

    protected abstract void sendMessage(ProgressBean progressBean);

    protected abstract void handleMessage(Message message);

    protected abstract void onProgress(long progress, long total, boolean done);
}

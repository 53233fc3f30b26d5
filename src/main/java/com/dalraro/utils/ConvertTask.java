/*
 * Schedules runnables either on one shared background thread or on the Android main thread,
 * through a lazily built process-wide singleton. Main-thread work runs immediately when the caller
 * is already on the main looper and is otherwise posted through a Handler created on first need.
 */
package com.dalraro.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConvertTask {

    private ExecutorService mDiskIO;
    private volatile Handler mMainHandler;

    private volatile static ConvertTask sInstance;

    private ConvertTask() {
        mDiskIO = Executors.newSingleThreadExecutor();
    }

    public static ConvertTask getInstance() {
        if (sInstance == null) {
            synchronized (ConvertTask.class) {
                // The second null check stops two threads that both passed the first check from
                // each creating an instance.
                if (sInstance == null) sInstance = new ConvertTask();
            }
        }
        return sInstance;
    }

    public void executeOnDiskIO(Runnable command) {
        // Tasks run one at a time in submission order, because the executor has a single thread.
        mDiskIO.execute(command);
    }

    public void executeOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    private void postToMainThread(Runnable runnable) {
        if (mMainHandler == null) {
            synchronized (ConvertTask.class) {
                if (mMainHandler == null) mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mMainHandler.post(runnable);
    }

    private boolean isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }


}

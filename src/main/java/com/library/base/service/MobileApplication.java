/*
 * Application base that exposes itself as a static instance and gives one private
 * SharedPreferences file named after the package. It tracks live activities through lifecycle
 * callbacks so exitApp can finish them all.
 */
package com.library.base.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application基类：全局实例、应用唯一的SharedPreferences，记录打开的Activity以便退出应用
 */
public class MobileApplication extends Application {
    private static MobileApplication instance;
    /**
     * Holds each activity from its creation until its destruction, in creation order.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MobileApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance returns null until the application's onCreate has run.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public SharedPreferences getPreferences() {
        // The file name is the package name, so every caller shares one preference file.
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * 退出应用，关闭所有Activity
     */
    public void exitApp(Context context) {
        // Iterates over a copy, so removals made by onActivityDestroyed cannot change the list
        // during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}

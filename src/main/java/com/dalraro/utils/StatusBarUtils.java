/*
 * Colours an activity's status bar from a colour resource id, on versions that allow it.
 */
package com.dalraro.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    /**
     * 设置状态栏颜色（5.0 以上），6.0 以上用深色图标以便在浅色上看清
     */
    public static void setStatusBar(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This sets the light-status-bar flag as the decor view's only flag, replacing any
                // flags set earlier.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}

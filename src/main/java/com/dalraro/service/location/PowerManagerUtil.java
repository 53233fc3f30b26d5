/*
 * Reports whether the screen is on, through one shared eager instance.
 */
package com.dalraro.service.location;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * 屏幕状态工具
 */
public class PowerManagerUtil {
    private static final PowerManagerUtil instance = new PowerManagerUtil();

    public static PowerManagerUtil getInstance() {
        return instance;
    }

    /**
     * 屏幕是否亮着
     */
    public boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20; older releases fall back to isScreenOn.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
    }
}

/*
 * Lets subclassing services run in the foreground under an ongoing notification and later leave
 * that state. The two methods are meant to be called as a pair.
 */
package com.dalraro.service.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import com.dalraro.R;

/**
 * 以前台通知保活的服务，定位服务继承它
 */
public abstract class NotificationService extends Service {
    /**
     * startForeground rejects an id of 0, so this must stay non-zero. Reusing the same id replaces
     * the shown notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "location";

    /**
     * 显示常驻通知并转为前台服务
     */
    public void applyNotificationKeepMech() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Android O and later require a channel. Registering an existing id again does
            // nothing, so this line can run on every call. Low importance shows the notification
            // without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "定位服务", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.user_pic_default_male)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("正在后台定位")
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * 退出前台并移除通知
     */
    public void unApplyNotificationKeepMech() {
        stopForeground(true);
    }
}

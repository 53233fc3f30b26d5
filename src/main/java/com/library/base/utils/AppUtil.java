/*
 * Static helpers that read this app's package data and open URIs or APK files through the system.
 */
package com.library.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用信息和安装
 */
public class AppUtil {

    /**
     * Looks up this app's own package. A NameNotFoundException is turned into an
     * IllegalStateException, so callers never handle a checked exception.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 应用的进程名
     */
    public static String getAppProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }

    /**
     * 是否有Activity能打开这个Uri
     */
    public static boolean isIntentSafe(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // True when at least one activity can handle ACTION_VIEW for the URI, so startActivity
        // would not fail for lack of a handler.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * 打开系统安装器安装apk
     */
    public static void installAPK(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity, and starting an activity from other
        // contexts requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

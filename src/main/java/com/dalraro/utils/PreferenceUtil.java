/*
 * Stores and reads string and long values in a private SharedPreferences file. The file is named
 * after the package of the given Context's runtime class, so callers see the same data only when
 * their context classes share a package.
 */
package com.dalraro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 保存数据
 */
public class PreferenceUtil {

    public static void save(Context context, String key, String val) {
        // A null context, or an empty or null key or value, skips the write. An empty string is
        // therefore never stored, and getStr returns "" for it anyway.
        if (null != context && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
            SharedPreferences sp = context.getSharedPreferences(context.getClass().getPackage().getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, val);
            // apply writes to disk in the background, while reads through the same
            // SharedPreferences see the new value at once.
            editor.apply();
        }
    }

    public static void save(Context context, String key, long val) {
        if (null != context && !TextUtils.isEmpty(key)) {
            SharedPreferences sp = context.getSharedPreferences(context.getClass().getPackage().getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, val);
            editor.apply();
        }
    }

    /**
     * Unlike save, this has no null check, so context must be non-null.
     */
    public static String getStr(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(context.getClass().getPackage().getName(), Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(context.getClass().getPackage().getName(), Context.MODE_PRIVATE);
        // A missing key returns 0, which looks the same as a stored 0.
        return sp.getLong(key, 0);
    }

}

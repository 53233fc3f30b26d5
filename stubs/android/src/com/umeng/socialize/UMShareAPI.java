// Stand-in for UMeng's UMShareAPI: signs in with the WeChat account of the system property "umeng.wechat" ("openid,screen_name,iconurl").
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private UMShareConfig config;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * WeChat counts as installed when an account is set.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return account() != null;
    }

    /**
     * Reports the account's openid, screen_name and iconurl; with no account, the error of a
     * phone without WeChat.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String account = account();
        Map<String, String> data = new HashMap<>();
        if (account != null) {
            String[] fields = account.split(",", 3);
            data.put("openid", fields[0]);
            data.put("screen_name", fields[1]);
            data.put("iconurl", fields[2]);
        }
        report(platform, ACTION_GET_PROFILE, account != null ? data : null, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        report(platform, ACTION_DELETE, account() != null ? Collections.emptyMap() : null, listener);
    }

    /**
     * No client screen runs here, so no result comes back to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private static String account() {
        String account = System.getProperty("umeng.wechat");
        return account == null || account.isEmpty() ? null : account;
    }

    private static void report(SHARE_MEDIA platform, int action, Map<String, String> data, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (data != null) {
                listener.onComplete(platform, action, data);
            } else {
                listener.onError(platform, action, new Throwable(platform + " is not installed"));
            }
        });
    }
}

/*
 * Applies one fixed set of settings to a WebView.
 */
package com.dalraro.utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 通用设置
 */
public class WebSettingsUtil {

    /**
     * 开启 JavaScript 和 DOM 存储，禁止缩放
     */
    public static void initSettings(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        // Turning built-in zoom off as well stops pinch zoom; the display-controls flag only hides
        // the on-screen buttons.
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
    }
}

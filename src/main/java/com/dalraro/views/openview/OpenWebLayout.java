/*
 * Wraps a BridgeWebView that fills the layout and a thin horizontal progress bar along its top
 * edge. Every constructor builds both in code, and the getters hand them out so callers can
 * configure them.
 */
package com.dalraro.views.openview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 网页容器：铺满的BridgeWebView，顶部一条加载进度条
 */
public class OpenWebLayout extends FrameLayout {
    private BridgeWebView webView;
    private ProgressBar progressBar;

    public OpenWebLayout(Context context) {
        super(context);
        init();
    }

    public OpenWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpenWebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        webView = new BridgeWebView(getContext());
        // The web view is added first, so the progress bar added after it is drawn on top of the
        // page in the FrameLayout.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // Progress values are read on a 0 to 100 scale.
        progressBar.setMax(100);
        // 3dp converted to pixels for this screen, e.g. 9px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}

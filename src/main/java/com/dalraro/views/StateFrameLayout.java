/*
 * FrameLayout that can lay a full-size "no data" text over its children.
 */
package com.dalraro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 可在内容之上显示空状态的FrameLayout
 */
public class StateFrameLayout extends FrameLayout {
    private TextView emptyView;

    public StateFrameLayout(Context context) {
        super(context);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示空状态。它不拦截触摸，下拉刷新仍可用
     */
    public void empty() {
        // The text view is created only on the first call, so repeated calls add no second view.
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setText("暂无数据");
            emptyView.setGravity(Gravity.CENTER);
            // Added last, so it draws above earlier children and fills the whole layout.
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}

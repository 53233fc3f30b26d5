// Stand-in for SwipeToLoadLayout: a layout around its swipe_target list that runs one refresh or load-more at a time.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private int status = STATUS_IDLE;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * true starts a refresh when nothing runs; the listener is called once the view is laid out,
     * as after a pull. false ends a running refresh.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && status == STATUS_IDLE) {
            status = STATUS_REFRESHING;
            post(() -> {
                if (status == STATUS_REFRESHING && onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            });
        } else if (!refreshing && status == STATUS_REFRESHING) {
            status = STATUS_IDLE;
        }
    }

    /**
     * true starts loading more when load-more is enabled and nothing runs; false ends it.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore && status == STATUS_IDLE && loadMoreEnabled) {
            status = STATUS_LOADING_MORE;
            post(() -> {
                if (status == STATUS_LOADING_MORE && onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            });
        } else if (!loadingMore && status == STATUS_LOADING_MORE) {
            status = STATUS_IDLE;
        }
    }
}

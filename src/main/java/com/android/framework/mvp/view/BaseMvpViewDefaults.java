package com.android.framework.mvp.view;

import android.app.Activity;

import java.util.List;

/**
 * Static versions of each BaseMvpView method that do nothing, taking the view as the first
 * argument. Implementations can delegate to them for methods they do not use; every argument,
 * including null, is ignored.
 */
public abstract class BaseMvpViewDefaults {

    /**
     * 注意，必须先初始化
     * @param view
     * @param activity
     */
    public static void showLoadingView(BaseMvpView view, Activity activity, Enum ... text) {
    }

    /**
     * 隐藏载入提示
     * @param view
     */
    public static void hideLoadingView(BaseMvpView view) {
    }

    /**
     * 通知更新所有数据
     * @param view
     * @param allItems
     */
    public static void notifyDataSetChanged(BaseMvpView view, List allItems, Enum flag) {
    }

    /**
     * 通知更新部分数据，根据dataPosition调用，也可以通过识别flag来区别调用
     * @param view
     * @param dataPosition 替换的对象的在总对象数据中的位置
     * @param flag 区别替换的对象
     */
    public static void notifyDataSetChanged(BaseMvpView view, Object dataPosition, Enum flag) {
    }
}

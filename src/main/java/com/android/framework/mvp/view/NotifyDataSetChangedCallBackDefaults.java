package com.android.framework.mvp.view;

import java.util.List;

/**
 * Static versions of both NotifyDataSetChangedCallBack methods that do nothing. Every argument,
 * including null, is ignored.
 */
public abstract class NotifyDataSetChangedCallBackDefaults {
    /**
     * 通知更新所有数据
     * @param allItems
     * @param flag
     */
    public static void notifyDataSetChanged(BaseMvpView.NotifyDataSetChangedCallBack view, List allItems, Enum flag) {
    }

    /**
     * 通知更新部分数据，根据dataPosition调用，也可以通过识别flag来区别调用
     * @param bean 替换的对象
     * @param flag 区别替换的对象
     */
    public static void notifyDataSetChanged(BaseMvpView.NotifyDataSetChangedCallBack view, Object bean, Enum flag) {
    }
}

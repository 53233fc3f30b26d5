/*
 * Defines the calls a presenter makes on its view: show or hide a loading indicator and push full
 * or partial data updates tagged by an Enum flag. Every method has an empty default, so
 * implementers override only what they use.
 */
package com.android.framework.mvp.view;

import android.app.Activity;

import java.util.List;

public interface BaseMvpView
{

    /**
     * Offers the same two update overloads for receivers that are not whole views, also empty by
     * default.
     */
    interface NotifyDataSetChangedCallBack{
        default void notifyDataSetChanged(List allItems, Enum flag) {
        }

        default void notifyDataSetChanged(Object bean, Enum flag) {
        }
    }

    /**
     * 注意，必须先初始化
     * @param activity
     */
    public default void showLoadingView(Activity activity, Enum... text) {
    }

    /**
     * 隐藏载入提示
     */
    public default void hideLoadingView() {
    }

    /**
     * 通知更新所有数据
     * @param allItems
     */
    public default void notifyDataSetChanged(List allItems, Enum flag) {
    }

    /**
     * 通知更新部分数据，根据dataPosition调用，也可以通过识别flag来区别调用
     * @param dataPosition 替换的对象的在总对象数据中的位置
     * @param flag 区别替换的对象
     */
    public default void notifyDataSetChanged(Object dataPosition,Enum flag) {
    }
}

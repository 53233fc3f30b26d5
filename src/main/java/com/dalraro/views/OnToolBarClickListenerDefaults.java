/*
 * Static no-op forms of two toolbar listener callbacks, each taking the listener first.
 */
package com.dalraro.views;

public abstract class OnToolBarClickListenerDefaults {
    public static void onChooseCityClick(ToolBarWidget.OnToolBarClickListener listener) {}

    public static void onBackClick(ToolBarWidget.OnToolBarClickListener listener) {
    }
}

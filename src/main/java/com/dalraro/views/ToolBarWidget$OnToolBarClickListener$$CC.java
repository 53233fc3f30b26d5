package com.dalraro.views;

public abstract class ToolBarWidget$OnToolBarClickListener$$CC {
    public static void onChooseCityClick(ToolBarWidget.OnToolBarClickListener listener) {}

    public static void onBackClick(ToolBarWidget.OnToolBarClickListener listener) {
    }
}

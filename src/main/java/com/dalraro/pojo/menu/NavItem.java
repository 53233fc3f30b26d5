/*
 * Pairs a Drawable icon with a title for one menu entry; LeftNavigationAdapter draws the icon at
 * the left of a TextView showing the title.
 */
package com.dalraro.pojo.menu;

import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项
 */
public class NavItem {

    private Drawable icon;
    private String title;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

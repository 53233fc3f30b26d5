/*
 * Inflates a toolbar layout into this RelativeLayout and routes clicks on its views to an
 * OnToolBarClickListener by view id. In init, only the menu and message images are registered as
 * click sources. The city and back callbacks have empty defaults, so a listener does not have to
 * implement them.
 */
package com.dalraro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalraro.R;

/**
 * 说明：ToolBar
 */
public class ToolBarWidget extends RelativeLayout implements View.OnClickListener {

    /**
     * 菜单||消息按钮的点击监听
     */
    public interface OnToolBarClickListener {

        /**
         * toolbar的菜单按钮被点击
         */
        void onMenuClick();

        /**
         * toolbar的消息按钮被点击
         */
        void onMsgClick();

        /**
         * 选择城市
         */
        default void onChooseCityClick() {}

        /**
         * toolbar的返回按钮
         */
        default void onBackClick() {
        }


    }

    private OnToolBarClickListener toolBarClickListener;

    public ToolBarWidget(Context context) {
        super(context);
        init();
    }

    public ToolBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToolBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is attached to this view, so the ids below are looked up among the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_toolbar, this);
        ImageView menuImageView = findViewById(R.id.toolbar_main_menu_ImageButton);
        ImageView msgImageView = findViewById(R.id.toolbar_main_msg_ImageButton);
        menuImageView.setOnClickListener(this);
        msgImageView.setOnClickListener(this);
    }

    /**
     * 菜单||消息按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        // Clicks are ignored until setOnToolBarClickListener has been called. An id that matches
        // none of the branches below does nothing.
        if (toolBarClickListener != null) {
            if (R.id.toolbar_main_menu_ImageButton == v.getId()) {
                toolBarClickListener.onMenuClick();
            } else if (R.id.toolbar_main_msg_ImageButton == v.getId()) {
                toolBarClickListener.onMsgClick();
            } else if (R.id.toolbar_main_city_TextView == v.getId()) {
                toolBarClickListener.onChooseCityClick();
            } else if(R.id.toolbar_back_ImageButton == v.getId()){
                toolBarClickListener.onBackClick();
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns every toolbar click into a no-op.
     */
    public void setOnToolBarClickListener(OnToolBarClickListener toolBarClickListener) {
        this.toolBarClickListener = toolBarClickListener;
    }

}

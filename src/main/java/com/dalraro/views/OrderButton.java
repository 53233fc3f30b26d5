/*
 * Toggles an order action button between a timing state and an idle state. start() restyles the
 * button and runs a Timer that shows the elapsed time as hours, minutes and seconds once a second.
 * end() stops the timer and restores the start label, and detaching from the window also stops the
 * timer. The start flag is shared with the timer's posted updates, so ticks that land after end()
 * are ignored.
 */
package com.dalraro.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.dalraro.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 说明：订单操作按钮
 */
public class OrderButton extends AppCompatButton {

    private Timer timer;
    private int second;
    private boolean start;

    public OrderButton(Context context) {
        super(context);
    }

    public OrderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始服务，显示计时间服务
     */
    public void start() {
        start = true;
        setBackgroundResource(R.drawable.selector_main_order_end_button_bg);
        setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_main_order_end_button_text));
        // Any earlier timer is cancelled so that only one keeps ticking, and the count restarts
        // from 0 with the first tick at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        second = 0;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the text update is posted to the view's UI
                // thread, where second is also incremented. The start check drops any tick that
                // arrives after end().
                post(() -> {
                    if (start) {
                        setText(secondToHour(second++));
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 结束服务，显示开始服务
     */
    public void end() {
        start = false;
        setBackgroundResource(R.drawable.selector_main_order_start_button_bg);
        setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_main_order_start_button_text));
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setText(R.string.main_order_start);
    }

    /**
     * 界面关闭时停止计时
     */
    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticking when the view leaves the window; the start flag keeps its value, so
        // isStart is unchanged.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    public boolean isStart() {
        return start;
    }

    /**
     * 秒 -> 时分秒转换
     */
    private String secondToHour(int second) {
        // Example: 3725 seconds gives hour 1, minute 2 and second 5, shown as 01, 02 and 05. Hours
        // of 100 or more are shown in full without a cap.
        int hour = second / 3600;
        int minute = (second - hour * 3600) / 60;
        second = second - hour * 3600 - minute * 60;

        String hourStr = hour < 10 ? "0" + hour : "" + hour + "";
        String minuteStr = minute < 10 ? "0" + minute : "" + minute + "";
        String secondStr = second < 10 ? "0" + second : "" + second + "";

        return getContext().getString(R.string.main_order_end, hourStr, minuteStr, secondStr);
    }
}

/*
 * Text view that counts down in steps of one time unit, showing prefix, remaining count and suffix
 * on each tick, then normalText when done. Options are set through chained setters before
 * startCountDown. The unit set by setIntervalUnit gives both the meaning of the time argument and
 * the tick length. Clickability switches to the configured value while counting and back to true
 * at the end. The finish listener runs on every finish, including the forced one when the view
 * leaves its window without closeKeepCountDown.
 */
package com.library.base.view.button;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 倒计时TextView：startCountDown后显示"前缀+剩余时间+后缀"，结束后显示normalText并回调OnCountDownFinishListener
 */
public class CountDownView extends AppCompatTextView {
    private String normalText = "";
    private String countDownPrefix = "";
    private String countDownSuffix = "";
    private boolean closeKeepCountDown;
    private boolean countDownClickable;
    private boolean showFormatTime;
    private TimeUnit intervalUnit = TimeUnit.SECONDS;
    private OnCountDownFinishListener onCountDownFinishListener;
    private CountDownTimer countDownTimer;
    private boolean isCountDownNow;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 不在倒计时时显示的文字
     */
    public CountDownView setNormalText(String normalText) {
        this.normalText = normalText;
        // During a countdown the new text is only stored; it shows when the countdown finishes.
        if (!isCountDownNow) {
            setText(normalText);
        }
        return this;
    }

    public CountDownView setCountDownText(String prefix, String suffix) {
        countDownPrefix = prefix;
        countDownSuffix = suffix;
        return this;
    }

    /**
     * 离开窗口后是否继续倒计时
     */
    public CountDownView setCloseKeepCountDown(boolean closeKeepCountDown) {
        this.closeKeepCountDown = closeKeepCountDown;
        return this;
    }

    /**
     * 倒计时中是否可点击
     */
    public CountDownView setCountDownClickable(boolean countDownClickable) {
        this.countDownClickable = countDownClickable;
        return this;
    }

    /**
     * 是否按"分:秒"显示剩余时间
     */
    public CountDownView setShowFormatTime(boolean showFormatTime) {
        this.showFormatTime = showFormatTime;
        return this;
    }

    /**
     * startCountDown的时间单位，也是每次刷新的间隔
     */
    public CountDownView setIntervalUnit(TimeUnit intervalUnit) {
        this.intervalUnit = intervalUnit;
        return this;
    }

    public CountDownView setOnCountDownFinishListener(OnCountDownFinishListener onCountDownFinishListener) {
        this.onCountDownFinishListener = onCountDownFinishListener;
        return this;
    }

    /**
     * 开始倒计时
     *
     * @param time 时长，单位为setIntervalUnit设置的单位
     */
    public void startCountDown(long time) {
        // A running timer is cancelled without running its onFinish, so the finish listener is not
        // called for it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        isCountDownNow = true;
        setClickable(countDownClickable);
        // One unit in milliseconds, e.g. 1000 for SECONDS or 60000 for MINUTES.
        final long interval = intervalUnit.toMillis(1);
        countDownTimer = new CountDownTimer(intervalUnit.toMillis(time), interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole units: with SECONDS, 89990ms left gives
                // (89990+999)/1000 = 90.
                long count = (millisUntilFinished + interval - 1) / interval;
                setText(countDownPrefix + formatTime(count) + countDownSuffix);
            }

            @Override
            public void onFinish() {
                isCountDownNow = false;
                setClickable(true);
                setText(normalText);
                if (onCountDownFinishListener != null) {
                    onCountDownFinishListener.onFinish();
                }
            }
        }.start();
    }

    private String formatTime(long count) {
        if (!showFormatTime) {
            return String.valueOf(count);
        }
        // The count in units is turned into seconds, e.g. 90 SECONDS gives 01:30 and 2 MINUTES
        // gives 02:00; units smaller than a second are truncated to whole seconds.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(intervalUnit.toMillis(count));
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        // With closeKeepCountDown the timer keeps running after detach. Otherwise it is stopped,
        // and onFinish runs so the text, clickability and listener are handled as on a normal end.
        if (isCountDownNow && !closeKeepCountDown) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        super.onDetachedFromWindow();
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }
}

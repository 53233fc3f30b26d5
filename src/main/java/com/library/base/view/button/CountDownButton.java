/*
 * Button that, once clicked, disables itself and shows a countdown built from a format string
 * until a CountDownTimer ends, then restores its text and enabled state. Attributes set the
 * duration, tick interval, format, finish text, and whether counting happens at all. While
 * counting, outside setEnabled calls are ignored. Only the timer's finish path re-enables the
 * button, and that path is also reached when the view leaves its window.
 */
package com.library.base.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.library.base.R;

import java.util.Locale;

/**
 * 获取验证码按钮：点击后通知点击监听，再倒计时mCount毫秒，倒计时中不可点击，结束后恢复
 */
public class CountDownButton extends AppCompatButton {
    private static final String DEFAULT_COUNT_FORMAT = "%ds";
    private static final long DEFAULT_COUNT = 60000;
    private static final long DEFAULT_INTERVAL = 1000;

    private String mCountDownFormat = DEFAULT_COUNT_FORMAT;
    private long mCount = DEFAULT_COUNT;
    private long mInterval = DEFAULT_INTERVAL;
    private boolean mEnableCountDown = true;
    private String mCdFinishText;
    private CountDownTimer mCountDownTimer;
    private boolean isCountDownNow;

    /**
     * This constructor reads no attributes, so every default stays: 60000ms duration, 1000ms ticks
     * and the "%ds" format.
     */
    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        if (typedArray.hasValue(R.styleable.CountDownButton_countDownFormat)) {
            mCountDownFormat = typedArray.getString(R.styleable.CountDownButton_countDownFormat);
        }
        mCdFinishText = typedArray.getString(R.styleable.CountDownButton_cdFinishText);
        // Duration and interval are read as floats in milliseconds and truncated to long.
        mCount = (long) typedArray.getFloat(R.styleable.CountDownButton_countDown, DEFAULT_COUNT);
        mInterval = (long) typedArray.getFloat(R.styleable.CountDownButton_countDownInterval, DEFAULT_INTERVAL);
        mEnableCountDown = typedArray.getBoolean(R.styleable.CountDownButton_enableCountDown, true);
        typedArray.recycle();
    }

    @Override
    public boolean performClick() {
        // super.performClick runs the click listener first, so the countdown starts only after the
        // listener has seen the click.
        final boolean handled = super.performClick();
        if (mEnableCountDown && !isCountDownNow) {
            startCountDown();
        }
        return handled;
    }

    private void startCountDown() {
        // Captured so onFinish can restore the text shown before counting when no finish text is
        // set.
        final CharSequence normalText = getText();
        isCountDownNow = true;
        // Goes to super because this class's setEnabled ignores calls while counting.
        super.setEnabled(false);
        mCountDownTimer = new CountDownTimer(mCount, mInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 向上取整，第一次显示完整的秒数
                setText(String.format(Locale.CHINA, mCountDownFormat, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                isCountDownNow = false;
                setText(TextUtils.isEmpty(mCdFinishText) ? normalText : mCdFinishText);
                CountDownButton.super.setEnabled(true);
            }
        }.start();
    }

    /**
     * 倒计时中保持不可点击
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Calls made during a countdown are dropped, not saved, so they have no effect after it
        // ends.
        if (!isCountDownNow) {
            super.setEnabled(enabled);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口时结束倒计时，恢复文字和可点击
        if (isCountDownNow) {
            // cancel alone would leave isCountDownNow true; invoking onFinish by hand clears it
            // along with the text and state.
            mCountDownTimer.cancel();
            mCountDownTimer.onFinish();
        }
        super.onDetachedFromWindow();
    }
}

/*
 * A button that counts down from the moment it is built from XML, showing the remaining seconds
 * through a format string and disabling itself when the count finishes or is removed. The
 * isCountDownNow flag ties the parts together: it is set just before the timer starts and cleared
 * by onFinish and removeCountDown. While it is set, it blocks setEnabled and lets setCount,
 * setInterval and setCountDown restart the timer. A release inside the button during an enabled
 * count stops it early and shows the clicked text.
 */
package com.library.base.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.library.base.R;

import java.util.Locale;

public class CountDownButton2 extends AppCompatButton {
    private static final String DEFAULT_COUNT_FORMAT = "%d";
    /**
     * Used only as the getFloat fallback for the countDown attribute, which is read only when that
     * attribute is present.
     */
    private static final long DEFAULT_COUNT = 60000;
    private static final long DEFAULT_INTERVAL = 1000;

    private String mCountDownFormat = DEFAULT_COUNT_FORMAT;

    private CountDownTimer mCountDownTimer;
    // 计时时长
    private long mCount;
    // 每次计时改变时间
    private long mInterval;
    // 是否开启倒计时
    private boolean mEnableCountDown = true;
    /**
     * True from the start in init until onFinish or removeCountDown clears it.
     */
    private boolean isCountDownNow;

    private CountDownButtonListener countDownButtonListener;

    private String mCdFinishText;
    private String mClickedText;

    /**
     * This constructor skips init, so no timer is made, mCount and mInterval stay 0 and
     * isCountDownNow stays false, which means setCount and setInterval only store their values.
     */
    public CountDownButton2(Context context) {
        super(context);
    }

    public CountDownButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CountDownButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        mCountDownFormat = typedArray.getString(R.styleable.CountDownButton_countDownFormat);
        if (mCountDownFormat == null) {
            mCountDownFormat = DEFAULT_COUNT_FORMAT;
        }
        mCdFinishText = typedArray.getString(R.styleable.CountDownButton_cdFinishText);
        mClickedText = typedArray.getString(R.styleable.CountDownButton_clickedText);
        if (typedArray.hasValue(R.styleable.CountDownButton_countDown)) {
            // Without the countDown attribute mCount stays 0; the float is cast to int, so a
            // fractional value is truncated, e.g. 1500.7 becomes 1500.
            mCount = (int) typedArray.getFloat(R.styleable.CountDownButton_countDown, DEFAULT_COUNT);
        }
        mInterval = (int) typedArray.getFloat(R.styleable.CountDownButton_countDownInterval, DEFAULT_INTERVAL);

        // Counting needs a total longer than one interval: 60000 over 1000 gives true, while an
        // absent countDown leaves 0, which gives false whatever enableCountDown says.
        mEnableCountDown = mCount > mInterval && typedArray.getBoolean(R.styleable.CountDownButton_enableCountDown, true);

        typedArray.recycle();

        // The listener field is read at click time, so a listener set after construction still
        // gets clicks.
        setOnClickListener(view -> {
            if (countDownButtonListener != null) {
                countDownButtonListener.onClick(view);
            }
        });
        if (null == mCountDownTimer) {
            // The timer captures mCount and mInterval as they are at this moment, and it starts as
            // soon as the view is built; the setters replace it while it runs.
            mCountDownTimer = new CountDownTimer(mCount, mInterval) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    // Remaining milliseconds become whole seconds by integer division, e.g. 59400
                    // gives 59, which fills the format's single argument.
                    setText(String.format(Locale.CHINA, mCountDownFormat, (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    // The flag is cleared first because setEnabled is ignored while it is set, and
                    // the button would otherwise stay enabled.
                    isCountDownNow = false;
                    setEnabled(false);
                    setClickable(false);
                    // An empty or null finish text keeps whatever the button shows now, such as
                    // the last tick's number.
                    setText(TextUtils.isEmpty(mCdFinishText) ? getText().toString() : mCdFinishText);
                    if (null != countDownButtonListener) {
                        countDownButtonListener.onCountDownFinish(CountDownButton2.this);
                    }
                }
            };
        }

        isCountDownNow = true;
        mCountDownTimer.start();
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            // Only a release inside the button's visible area counts. If counting is enabled it
            // notifies the listener, then stops the countdown, which disables the button so the
            // click below does not notify again; otherwise that click notifies it.
            case MotionEvent.ACTION_UP:
                if (isEnabled()) {
                    final Rect rect = new Rect();
                    getGlobalVisibleRect(rect);
                    if (countDownButtonListener != null && mEnableCountDown && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        countDownButtonListener.onClick(CountDownButton2.this);
                    }
                    if (mEnableCountDown && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        removeCountDown(true);
                    }
                }
                break;
        }
        // Every action still goes to super, so the pressed state and the normal click dispatch
        // happen after the handling above.
        return super.onTouchEvent(event);
    }

    /**
     * 是否开启倒计时
     *
     * @param enableCountDown enableCountDown
     */
    public void setEnableCountDown(boolean enableCountDown) {
        // Uses the current mCount and mInterval, so a later setCount or setInterval does not
        // recompute it.
        mEnableCountDown = mCount > mInterval && enableCountDown;
    }

    /**
     * 设置倒计时时文字格式
     *
     * @param countDownFormat countDownFormat
     */
    public void setCountDownFormat(String countDownFormat) {
        mCountDownFormat = countDownFormat;
    }

    /**
     * When no count is running, the new total is only stored; a running count restarts from the
     * new total.
     */
    public void setCount(long count) {
        mCount = count;
        resetCountDown();
    }

    public void setInterval(long interval) {
        mInterval = interval;
        resetCountDown();
    }

    /**
     * A count that is running is replaced by one of mCount and mInterval; the first timer's onTick
     * and onFinish still handle it.
     */
    private void resetCountDown() {
        if (isCountDownNow()) {
            final CountDownTimer timer = mCountDownTimer;
            timer.cancel();
            mCountDownTimer = new CountDownTimer(mCount, mInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timer.onTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    timer.onFinish();
                }
            }.start();
        }
    }

    public boolean isCountDownNow() {
        return isCountDownNow;
    }

    /**
     * 设置倒计时数
     *
     * @param count           倒计时总数
     * @param interval        计数周期
     * @param countDownFormat 计时文字格式
     */
    public void setCountDown(final long count, final long interval, final String countDownFormat) {
        // The count and interval are stored before setEnableCountDown so that its mCount >
        // mInterval check sees the new pair, e.g. 30000 and 1000 gives true.
        mCount = count;
        mCountDownFormat = countDownFormat;
        mInterval = interval;

        setEnableCountDown(true);
        resetCountDown();
    }


    public void setCDFinishText(String cdFinishText) {
        this.mCdFinishText = cdFinishText;
    }

    public void setClickedText(String clickedText) {
        this.mClickedText = clickedText;
    }

    /**
     * 移除倒计时
     */
    public void removeCountDown() {
        removeCountDown(false);
    }

    /**
     * Cancels the timer, then clears the flag so the disable below applies. isClick picks the
     * clicked text and otherwise the finish text is used; an empty choice keeps the current text.
     * onCountDownFinish is not called here.
     */
    public void removeCountDown(boolean isClick) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        isCountDownNow = false;
        if (isClick) {
            setText(TextUtils.isEmpty(mClickedText) ? getText().toString() : mClickedText);
        } else {
            setText(TextUtils.isEmpty(mCdFinishText) ? getText().toString() : mCdFinishText);
        }
        setEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the timer from calling setText on a view that has left the window.
        removeCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // While counting down, the enabled state and clickability stay as they are; once the count
        // is removed or finished, the call applies.
        if (!isCountDownNow()) {
            super.setEnabled(enabled);
            setClickable(enabled);
        }
    }

    public void setCountDownButtonListener(final CountDownButton2.CountDownButtonListener countDownButtonListener) {
        this.countDownButtonListener = countDownButtonListener;
    }

    /**
     * onClick gets the button on each accepted click; onCountDownFinish is called only when the
     * timer runs out, not when removeCountDown stops it.
     */
    public interface CountDownButtonListener {
        void onClick(View v);

        void onCountDownFinish(View cdButton);
    }
}

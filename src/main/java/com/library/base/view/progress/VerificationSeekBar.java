/*
 * Seek bar used as a slide-to-confirm control. Letting go at the maximum fires the listener once
 * per release, and any other release snaps the thumb back to 0. A centred label is painted over
 * the bar after the normal drawing. The change listener is set in the constructor, so replacing it
 * through setOnSeekBarChangeListener removes both behaviours.
 */
package com.library.base.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * 滑动确认条：滑到最右端时回调VerificationSeekBarListener，没滑到头松手则退回起点；文字画在滑条中间
 */
public class VerificationSeekBar extends AppCompatSeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private VerificationSeekBarListener verificationSeekBarListener;

    public VerificationSeekBar(Context context) {
        this(context, null);
    }

    public VerificationSeekBar(Context context, AttributeSet attrs) {
        // Passes the platform seek bar style so the default look still applies when the view is
        // built from code.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerificationSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only an exact maximum counts. Progress stays at the maximum after success until
                // the caller resets it.
                if (getProgress() == getMax()) {
                    if (verificationSeekBarListener != null) {
                        verificationSeekBarListener.onSlideFinish();
                    }
                } else {
                    setProgress(0);
                }
            }
        });
    }

    public void setText(String text) {
        this.text = text;
        // invalidate makes onDraw paint the new label.
        invalidate();
    }

    public void setText(@StringRes int resId) {
        setText(getContext().getString(resId));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The baseline is shifted from the centre by half of ascent+descent so the glyphs sit
        // centred vertically, e.g. ascent -15 and descent 5 put the baseline 5px below the centre.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    public void setVerificationSeekBarListener(VerificationSeekBarListener verificationSeekBarListener) {
        this.verificationSeekBarListener = verificationSeekBarListener;
    }

    public interface VerificationSeekBarListener {
        void onSlideFinish();
    }
}

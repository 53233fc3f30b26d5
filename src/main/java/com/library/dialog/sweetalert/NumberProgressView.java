/*
 * Horizontal progress bar whose percentage label slides along the bar, with the finished part
 * drawn left of the label and the rest to its right. The value is stored in a volatile field and
 * redrawn via postInvalidate, so updates may come from a worker thread.
 */
package com.library.dialog.sweetalert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比的进度条，upDateProgress可在任意线程调用
 */
public class NumberProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private volatile int progress;

    public NumberProgressView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    /**
     * 更新进度
     *
     * @param progress 0到100
     */
    public void upDateProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one line of label text plus vertical padding; width takes whatever the parent
        // offers.
        int height = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // 文字左边是已完成部分，右边是未完成部分
        float textLeft = left + (right - left - textWidth) * progress / 100f;
        paint.setColor(0xFF66BB6A);
        canvas.drawRect(left, centerY - barHeight / 2, textLeft, centerY + barHeight / 2, paint);
        canvas.drawText(text, textLeft, centerY - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(textLeft + textWidth, centerY - barHeight / 2, right, centerY + barHeight / 2, paint);
    }
}

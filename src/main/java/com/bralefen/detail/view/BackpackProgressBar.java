/*
 * Draws a semi-transparent black veil over an item, covering the part of its height still left in
 * a cool-down; callers set the max and progress values, and each setter redraws.
 */
package com.bralefen.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Cool-down of a backpack item: a dark veil over the item that shrinks from the top as progress
 * goes from 0 to the max value.
 */
public class BackpackProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private long maxValue;
    private long progressValue;

    public BackpackProgressBar(Context context) {
        this(context, null);
    }

    public BackpackProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackpackProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0x99000000);
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressValue(long progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn with no max set, or once progress reaches the max, so the item then
        // shows uncovered.
        if (maxValue <= 0 || progressValue >= maxValue) {
            return;
        }
        float done = Math.max(0f, (float) progressValue / maxValue);
        // The veil runs from the done fraction of the height down to the bottom: max 10, progress
        // 4 and height 100 give a rect from 40 to 100.
        rect.set(0, getHeight() * done, getWidth(), getHeight());
        canvas.drawRect(rect, paint);
    }
}

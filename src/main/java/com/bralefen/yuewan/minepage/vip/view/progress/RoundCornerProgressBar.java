/*
 * Draws a horizontal bar of fixed default height with fully rounded ends. Callers set the
 * progress, track colour and fill colours, and each setter redraws the view. onDraw paints the
 * full-width track first and then a gradient fill whose width is the percentage of the view's
 * width. It keeps no state beyond the two paints, one reused rectangle, the colour array and the
 * clamped progress.
 */
package com.bralefen.yuewan.minepage.vip.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with fully rounded ends: a background track and a gradient fill for
 * progress percent (0-100).
 */
public class RoundCornerProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int[] progressColors = new int[]{0xffb44cff, 0xffb44cff};
    /**
     * Always within 0..100 because setProgress clamps it; the fill is skipped entirely while it is
     * 0.
     */
    private int progress;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0x33ffffff);
    }

    public void setProgress(int percentage) {
        // Out-of-range values are clamped rather than rejected, e.g. 150 becomes 100 and -5
        // becomes 0.
        progress = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressColors(int[] colors) {
        // The array is handed to LinearGradient with null positions on the next draw, so it needs
        // at least two colours, which are spread evenly across the fill.
        progressColors = colors;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height defaults to 6dp, which is used when the parent leaves it open (wrap_content);
        // an exact height from the layout wins.
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 2f;
        rect.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (progress <= 0) {
            return;
        }
        // For example, a 300px-wide bar at 50 gives a fill ending at 150; at 1 it would be 3px,
        // which the next line widens to the bar's height.
        float right = getWidth() * progress / 100f;
        // The fill is never narrower than its own height, so a small value still shows round.
        rect.set(0, 0, Math.max(right, height), height);
        // The gradient runs from 0 to the end of the fill, not the track, so all colours always
        // show across the filled part whatever the progress.
        progressPaint.setShader(new LinearGradient(0, 0, rect.right, 0, progressColors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}

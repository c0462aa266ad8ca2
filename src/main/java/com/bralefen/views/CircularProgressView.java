/*
 * Draws a ring inside the largest square centred in the view. In full mode it strokes all 360
 * degrees. Otherwise each onDraw strokes a 270-degree arc from startAngle, moves startAngle on by
 * 12 degrees and asks for the next frame while the view is VISIBLE, so the arc keeps turning.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading ring of the list footer: a full still ring, or (setFullProgress(false)) a turning arc
 * while more items load.
 */
public class CircularProgressView extends View {

    private static final int SWEEP = 270;
    private static final int STEP = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean fullProgress = true;
    private int startAngle;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffff3366);
    }

    public void setFullProgress(boolean fullProgress) {
        this.fullProgress = fullProgress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants 20dp each way; resolveSize lets an exact spec win and caps the size at an at-most
        // limit.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float strokeWidth = 2 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(strokeWidth);
        float size = Math.min(getWidth(), getHeight());
        // Centres the square and insets it by the stroke width. For example, a 60x40 view at
        // density 2 gives stroke 4 and size 40, so left is 10 + 4 = 14 and top is 0 + 4 = 4. The
        // oval then runs from 14,4 to 46,36, a 32px circle.
        float left = (getWidth() - size) / 2 + strokeWidth;
        float top = (getHeight() - size) / 2 + strokeWidth;
        oval.set(left, top, left + size - 2 * strokeWidth, top + size - 2 * strokeWidth);
        if (fullProgress) {
            canvas.drawArc(oval, 0, 360, false, paint);
        } else {
            canvas.drawArc(oval, startAngle, SWEEP, false, paint);
            // The modulo keeps the angle in 0..359, so a full turn takes 30 frames.
            startAngle = (startAngle + STEP) % 360;
            // Once the view stops being VISIBLE no further frame is requested, and the turning
            // stops until something redraws it.
            if (getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        }
    }
}

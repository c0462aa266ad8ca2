/*
 * Draws a ring progress indicator sized to the smaller side of the view; setProgress clamps the
 * value and redraws, and onDraw paints the full grey ring, the coloured arc and the centred
 * percentage with one shared Paint.
 */
package com.bralefen.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress (0-100): a grey ring, the done part drawn over it as an arc from the top, and the
 * percentage in the middle.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Values outside 0-100 are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // Insetting the oval by half the stroke keeps the 4dp stroke inside the square, which sits
        // at the top-left when width and height differ.
        oval.set(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xffdddddd);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xffff3366);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 gives a 90 degree arc
        // ending at the right.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

        // The Paint is shared with the rings, so its style must go back to FILL before the text is
        // drawn.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // size / 2.
        float textY = size / 2 - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(progress + "%", size / 2, textY, paint);
    }
}

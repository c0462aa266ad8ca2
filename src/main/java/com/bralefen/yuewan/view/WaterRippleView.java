/*
 * Draws RING_COUNT filled circles from one repeating 0-to-1 animation. start() builds the
 * animator, each update stores its value in fraction and redraws, and onDraw derives every ring's
 * radius and opacity from that one value. Whether the animator exists decides whether anything is
 * drawn, and attaching or detaching the view starts or stops it.
 */
package com.bralefen.yuewan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * "Searching" ripple: rings grow from the centre and fade out, repeating until stop(). It starts
 * by itself when attached to a window.
 */
public class WaterRippleView extends View {

    private static final int RING_COUNT = 3;
    private static final long DURATION = 3000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#B44CFF"));
    }

    public void start() {
        // A second call while the animator runs keeps the current one, so the rings do not jump
        // back to the start.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // Clearing the animator makes onDraw draw nothing, and invalidate() removes the rings
            // already shown.
            animator.cancel();
            animator = null;
        }
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half of the shorter side, so the largest ring touches the nearer edges without being
        // clipped.
        float maxRadius = Math.min(cx, cy);
        // Rings are spread evenly over one cycle; each grows to maxRadius while fading out.
        for (int i = 0; i < RING_COUNT; i++) {
            // Each ring's phase is a third of a cycle apart; at fraction 0.5 the phases are 0.5,
            // 0.833 and 0.167.
            float ring = (fraction + (float) i / RING_COUNT) % 1f;
            // Opacity falls from 127 at phase 0 to 0 at phase 1, replacing the alpha of the colour
            // set in the constructor.
            paint.setAlpha((int) (255 * (1f - ring) * 0.5f));
            canvas.drawCircle(cx, cy, maxRadius * ring, paint);
        }
    }
}

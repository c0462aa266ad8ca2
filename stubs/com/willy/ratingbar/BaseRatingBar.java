// Stand-in for BaseRatingBar (com.willy.ratingbar.BaseRatingBar): a row of five stars filled up to
// the rating (halves and fractions drawn in part). A touch or drag along the row sets the rating in
// half stars and tells the OnRatingChangeListener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stars are drawn from a Path sized to the view, not from drawables. Only the rating and its
 * listener can be set here, while the real BaseRatingBar also has setters for star count, step
 * size and the empty and filled drawables.
 */
public class BaseRatingBar extends View {
    private static final int NUM_STARS = 5;
    private static final float STEP_SIZE = 0.5f;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int defaultStarSize;
    private final int starPadding;
    private float mRating;
    private OnRatingChangeListener mOnRatingChangeListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go to View only and are never read, so the library's srb_ XML attributes for star
     * count, step size and drawables have no effect here. The count stays five and the step half a
     * star.
     */
    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        defaultStarSize = (int) (20 * density);
        starPadding = (int) (2 * density);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        filledPaint.setColor(Color.parseColor("#FFB400"));
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(NUM_STARS, rating));
        invalidate();
        if (mOnRatingChangeListener != null) {
            mOnRatingChangeListener.onRatingChange(this, mRating, false);
        }
    }

    public float getRating() {
        return mRating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }

    private int starSize() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight() - starPadding * 2 * NUM_STARS;
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(w / NUM_STARS, h));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + (defaultStarSize + starPadding * 2) * NUM_STARS;
        int height = getPaddingTop() + getPaddingBottom() + defaultStarSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = starSize();
        if (size == 0) {
            return;
        }
        buildStar(size);
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < NUM_STARS; i++) {
            float left = getPaddingLeft() + starPadding + i * (size + starPadding * 2);
            canvas.save();
            canvas.translate(left, top);
            canvas.drawPath(starPath, emptyPaint);
            float fill = Math.max(0, Math.min(1, mRating - i));
            if (fill > 0) {
                canvas.clipRect(0, 0, size * fill, size);
                canvas.drawPath(starPath, filledPaint);
            }
            canvas.restore();
        }
    }

    private void buildStar(int size) {
        starPath.reset();
        float c = size / 2f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? c : c * 0.45f;
            float x = (float) (c - r * Math.cos(angle));
            float y = (float) (c - r * Math.sin(angle) + size * 0.05f);
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int size = starSize();
                if (size == 0) {
                    return true;
                }
                float x = event.getX() - getPaddingLeft();
                float stars = x / (size + starPadding * 2);
                float rating = (float) Math.ceil(stars / STEP_SIZE) * STEP_SIZE;
                rating = Math.max(STEP_SIZE, Math.min(NUM_STARS, rating));
                if (rating != mRating) {
                    mRating = rating;
                    invalidate();
                    if (mOnRatingChangeListener != null) {
                        mOnRatingChangeListener.onRatingChange(this, mRating, true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }
}

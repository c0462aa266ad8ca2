/*
 * A TextView badge whose background is one GradientDrawable built from a fill colour, corner
 * radius and stroke. Styled attributes are read once at construction. Every setter stores its
 * value and calls updateBackground, which restyles the drawable and installs it as the background.
 * onLayout keeps circle badges rounded from their height, and onMeasure squares the view using the
 * size from the previous layout.
 */
package com.bralefen.mytask.slidingTabLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.R;

public class MsgView extends TextView {
    private Context context;
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean isCircle;
    private boolean isSquare;
    private GradientDrawable backgroundDrawable = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // XML values are used as pixels as given, while setStrokeWidth and setCornerRadius take dp
        // and convert; unset attributes fall back to 0 or false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MsgView);
        backgroundColor = typedArray.getColor(0, 0);
        cornerRadius = typedArray.getDimensionPixelSize(1, 0);
        strokeWidth = typedArray.getDimensionPixelSize(5, 0);
        strokeColor = typedArray.getColor(4, 0);
        isCircle = typedArray.getBoolean(2, false);
        isSquare = typedArray.getBoolean(3, false);
        typedArray.recycle();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        updateBackground();
    }

    public void setStrokeWidth(int strokeWidth) {
        // Takes dp: 2 dp on a density-2 screen gives 4.5 and stores 4 px.
        this.strokeWidth = dpToPx(strokeWidth);
        updateBackground();
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public boolean isCircle() {
        return this.isCircle;
    }

    public boolean isSquare() {
        return isSquare;
    }

    public void updateBackground() {
        // A new StateListDrawable is built on each call, but it wraps the same GradientDrawable,
        // restyled in place, under the not-pressed state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        applyDrawableStyle(backgroundDrawable, backgroundColor, strokeColor);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, backgroundDrawable);
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(stateListDrawable);
        } else {
            setBackgroundDrawable(stateListDrawable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs on every layout pass, so a circle badge's radius follows its current height.
        if (isCircle()) {
            setCornerRadius(getHeight() / 2);
        } else {
            updateBackground();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Squaring needs a size from an earlier layout, so the first measure uses the parent's
        // specs. After that, a 40 by 18 view is remeasured at exactly 40 by 40.
        if (isSquare() && (getWidth() > 0) && (getHeight() > 0)) {
            int max = Math.max(getWidth(), getHeight());
            int measureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = dpToPx(cornerRadius);
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateBackground();
    }

    public void setCircle(boolean isCircle) {
        this.isCircle = isCircle;
        updateBackground();
    }

    public void setSquare(boolean isSquare) {
        this.isSquare = isSquare;
        updateBackground();
    }

    private void applyDrawableStyle(GradientDrawable gradientDrawable, int backgroundColor, int strokeColor) {
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
    }

    protected int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // plus 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected int spToPx(float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}

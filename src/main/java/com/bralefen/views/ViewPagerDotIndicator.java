/*
 * Draws a horizontal row of dots as an ImageView overlay, one dot per page, centered across the
 * view's width at half its height. init converts the default radius and spacing from dp to pixels
 * and sets the two paints. setCurrentIndexAndCount accepts a new position and redraws. The paint
 * chosen in onDraw depends on whether the dot's position matches index. Type 1 replaces both
 * colors with greys on every draw.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class ViewPagerDotIndicator extends ImageView {

    private static final int SPACING_DEFAULT = 8;

    private static final int RADUIS_DEFAULT = 3;

    private int index = 0;

    private int count = 1;

    private int spacing;

    private Context context;

    private Paint paintCurrent = new Paint();

    private Paint paintOther = new Paint();

    private int radius;

    private int type = 0;

    public ViewPagerDotIndicator(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPagerDotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paintCurrent.setColor(0xffffffff);
        paintOther.setColor(0xff6c6b6b);
        paintCurrent.setAntiAlias(true);
        paintOther.setAntiAlias(true);

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // The cast truncates: at density 3 this gives spacing 24 and radius 9, while at density
        // 1.5 the radius becomes 4, not 4.5.
        spacing = (int) (SPACING_DEFAULT * dm.density);
        radius = (int) (RADUIS_DEFAULT * dm.density);
    }

    private int calculateX() {
        // Before layout the width is 0, so x comes out negative and the dots start off the left
        // edge.
        int screenW = getWidth();
        // Example: width 300, count 3, radius 9, spacing 24 gives 2 * 9 + 2 * 24 = 66, so x = (300
        // - 66) / 2 = 117.
        int x = (screenW - (radius * (count - 1) + (count - 1) * spacing)) / 2;
        return x;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Type 1 resets both paints on every draw, so colors from setColors never show while it is
        // set; any other nonzero type leaves the paints as they are.
        if (type != 0) {
            if (type == 1) {
                paintCurrent.setColor(0xff8b8b8b);
                paintOther.setColor(0xffbbbbbb);
            }
        }

        // count starts at 1 and the setter rejects anything below 1, so this return is reached
        // only if neither holds.
        if (count < 1) {
            return;
        }
        int firstRadiusX = calculateX();
        // Centers step by radius + spacing. With x = 117, radius 9 and spacing 24 they fall at
        // 117, 150 and 183.
        for (int i = 0; i < count; i++) {
            if (i == index) {
                // 实心圆
                canvas.drawCircle(firstRadiusX + radius * i + spacing * i, getHeight() / 2, radius, paintCurrent);
            } else {
                // 实心圆
                canvas.drawCircle(firstRadiusX + radius * i + spacing * i, getHeight() / 2, radius, paintOther);
            }
        }
    }

    public void setCurrentIndexAndCount(int curentIndex, int count) {
        // Invalid input keeps the previous state and triggers no redraw; for example, index 3 with
        // count 3 is rejected.
        if (curentIndex < 0 || count <= 0 || curentIndex >= count) {
            return;
        }
        this.index = curentIndex;
        this.count = count;
        invalidate();
    }

    /**
     * No invalidate here, so new colors appear only at the next draw.
     */
    public void setColors(int currentColor, int otherColor) {

        paintCurrent.setColor(currentColor);
        paintOther.setColor(otherColor);
    }

    /**
     * Values are taken as pixels without density scaling, and like setColors this does not trigger
     * a redraw.
     */
    public void setIndicatorShape(int radius, int spacing) {

        this.spacing = spacing;
        this.radius = radius;
    }

    /**
     * 切换样式设置 设置1 为灰色样式
     */
    public void setType(int type) {
        this.type = type;
    }
}

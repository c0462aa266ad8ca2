/*
 * Custom View that draws a row of page markers, one per count, with the marker at position
 * highlighted. The two-argument constructor reads colors, radius, spacing, highlight scale, count,
 * position and an optional rounded border from the BannerIndicator attributes. onDraw centers the
 * row and draws either circles or, when pillStyle is set, fixed-size pills; alignEnd moves the row
 * toward the right edge. Only setPosition and setDrawStyle call invalidate, so other setters take
 * effect on the next redraw. Nothing is drawn when count is below 2.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bralefen.baseui.R;
import com.bralefen.utils.DisplayUtils;

public class BannerIndicator extends View {

    /**
     * Used as pixel values when the radius and spacing attributes are absent.
     */
    private final static int DEFAULT_RADIUS = 10;
    private final static int DEFAULT_SPACING = 14;
    private final static float DEFAULT_HIGHLIGHT_SCALE = 1.3f;
    /**
     * ARGB colors: normal markers are white with 0x66 alpha, and the highlight is opaque white.
     */
    private final static int DEFAULT_COLOR = 0x66ffffff;
    private final static int DEFAULT_HIGHLIGHT_COLOR = 0xffffffff;
    private final static int DEFAULT_BORDER_COLOR = 0x80000000;

    private int normalColor;
    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    private int highlightColor;

    private int radius;
    private int spacing;
    private double highlightScale;
    private int count;
    private int position;
    /**
     * Cached from the first draw at which getHeight is nonzero and not recomputed after later size
     * changes.
     */
    private int centerY;
    private Paint paint;
    private Paint borderPaint;
    private RectF borderRect;
    private boolean hasBorder = false;
    private int borderColor;

    private int borderPaddingX;
    private int borderPaddingY;

    public int getCount() {
        return count;
    }

    public double getHighlightScale() {
        return highlightScale;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getPosition() {
        return position;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Half the border's height: the marker radius plus the vertical border padding. It is also
     * used as the corner radius.
     */
    private int borderRadius;

    /**
     * Only creates the paint, so radius, spacing and colors stay 0 until their setters are called.
     */
    public BannerIndicator(Context context) {
        super(context);
        paint = new Paint();
    }

    public void setCount(int count) {
        this.count = count;
    }

    private boolean alignEnd;
    private boolean pillStyle;

    public void setDrawStyle(boolean alignEnd, boolean pillStyle) {
        this.alignEnd = alignEnd;
        this.pillStyle = pillStyle;
        
        invalidate();
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setHighlightScale(double highlightScale) {
        this.highlightScale = highlightScale;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
        normalColor = a.getColor(R.styleable.BannerIndicator_normalColor, DEFAULT_COLOR);
        highlightColor = a.getColor(R.styleable.BannerIndicator_highlightColor, DEFAULT_HIGHLIGHT_COLOR);
        radius = a.getDimensionPixelSize(R.styleable.BannerIndicator_radius, DEFAULT_RADIUS);
        spacing = a.getDimensionPixelSize(R.styleable.BannerIndicator_spacing, DEFAULT_SPACING);
        highlightScale = a.getFloat(R.styleable.BannerIndicator_highlightScale, DEFAULT_HIGHLIGHT_SCALE);
        count = a.getInt(R.styleable.BannerIndicator_count, 0);
        position = a.getInt(R.styleable.BannerIndicator_position, 0);
        hasBorder = a.getBoolean(R.styleable.BannerIndicator_hasBorder, false);
        // Border padding and color are read only when hasBorder is set; otherwise they keep their
        // default values of 0.
        if (hasBorder) {
            borderPaddingX = a.getDimensionPixelSize(R.styleable.BannerIndicator_borderPaddingX, 0);
            borderPaddingY = a.getDimensionPixelSize(R.styleable.BannerIndicator_borderPaddingY, 0);
            borderColor = a.getColor(R.styleable.BannerIndicator_borderColor, DEFAULT_BORDER_COLOR);
        }
        // The TypedArray is recycled once every attribute has been read.
        a.recycle();
        paint = new Paint();

        if (hasBorder) {
            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setAntiAlias(true);
            borderRect = new RectF();
            borderRadius = radius + borderPaddingY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: radius 10, spacing 14 and count 3 give sum = 60 + 28 = 88, so a 300-pixel-wide
        // view starts the row at x 106.
        super.onDraw(canvas);
        if (count < 2) {
            return;
        }

        if (centerY == 0) {
            centerY = getHeight() / 2;
        }
        int totalWidth = getWidth();
        int sum = 2 * radius * count + spacing * (count - 1);
        int startX = (totalWidth - sum) / 2;
        int startY = centerY;

        if (hasBorder) {
            // The border spans the row plus borderPaddingX on each side and is 2*borderRadius tall
            // around the center line.
            borderRect.set(startX - borderPaddingX, startY - borderRadius,
                    startX + sum  + borderPaddingX, startY + borderRadius);
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint);
        }

        // Subtracts each marker's pill width (20dp for the selected one, 8dp for the others) plus
        // spacing, then a 15dp margin, from the view width. These pill widths are used even in
        // circle mode.
        if (alignEnd) {
            int width = getWidth();
            int interval = spacing;
            for (int i = 0; i < count; i++) {
                width -= position == i ? DisplayUtils.dip2px(20) + interval : DisplayUtils.dip2px(8) + interval;
            }
            width -= DisplayUtils.dip2px(15);
            startX = width;
        }
        // Moves x to the first circle's center; pill mode draws its rectangles starting from this
        // x.
        startX += radius;


        // Pills are 4dp tall with their top edge on the center line and use fixed colors instead
        // of normalColor and highlightColor. The selected pill is 20dp wide and the others 8dp.
        if (pillStyle) {
            for (int i = 0; i < count; i++) {
                paint.setColor(Color.parseColor("#80ffffff"));
                if (position == i) {
                   paint.setColor(Color.parseColor("#FFFFFF"));
                }
                if (position == i) {
                    canvas.drawRoundRect(new RectF(startX, startY, startX + DisplayUtils.dip2px(20), startY + DisplayUtils.dip2px(4)),10, 10, paint);
                    startX += spacing + DisplayUtils.dip2px(20);
                } else {
                    canvas.drawRoundRect(new RectF(startX, startY, startX + DisplayUtils.dip2px(8), startY + DisplayUtils.dip2px(4)),10, 10, paint);
                    startX += spacing + DisplayUtils.dip2px(8);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                // The local radius shadows the field. For the highlighted marker it is scaled and
                // truncated to int, so 10 * 1.3 becomes 13. The step uses the field radius, so
                // spacing does not change with the highlight.
                int radius = this.radius, color = normalColor;
                if (position == i) {
                    radius *= highlightScale;
                    color = highlightColor;
                }
                paint.setColor(color);
                canvas.drawCircle(startX, startY, radius, paint);
                startX += spacing + 2 * this.radius;
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BannerIndicator{");
        sb.append("color=").append(normalColor);
        sb.append(", highlightColor=").append(highlightColor);
        sb.append(", radius=").append(radius);
        sb.append(", highlightScale=").append(highlightScale);
        sb.append(", count=").append(count);
        sb.append(", position=").append(position);
        sb.append('}');
        return sb.toString();
    }
}

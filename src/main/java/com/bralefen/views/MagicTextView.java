package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * Text view that can outline its text (setStroke) and fill it with a top-to-bottom gradient
 * (setColor). Subclasses hook the view animation callbacks (onAnimationStart / onAnimationEnd) to
 * follow their own hit animations.
 */
public class MagicTextView extends AppCompatTextView {

    private float strokeWidth;
    private int strokeColor;
    private int[] gradientColors;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Outline of width px drawn in color under the text; a width of 0 draws none. */
    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    /** Gradient fill from the first colour at the top to the last at the bottom ("#rrggbb" each). */
    public void setColor(List<String> colors) {
        if (colors == null || colors.isEmpty()) {
            gradientColors = null;
        } else if (colors.size() == 1) {
            gradientColors = null;
            setTextColor(Color.parseColor(colors.get(0)));
        } else {
            gradientColors = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                gradientColors[i] = Color.parseColor(colors.get(i));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        Layout layout = getLayout();
        if (strokeWidth > 0 && layout != null) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        paint.setShader(gradientColors == null ? null
                : new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }
}

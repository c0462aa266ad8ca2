/*
 * Renders a range of text as a different string in its own color: getSize makes layout reserve the
 * replacement's width, and draw paints that string at the baseline instead of the original
 * characters.
 */
package com.bralefen.yuewan.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextHighLightReplaceSpan extends ReplacementSpan {
    private String replaceContent = "";
    private int contentColor = 0;

    public TextHighLightReplaceSpan(String replaceString, int color){
        this.replaceContent = replaceString;
        this.contentColor = color;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        // This sets the color on the Paint object passed in, so the change stays on that object
        // after draw returns.
        paint.setColor(contentColor);
        canvas.drawText(replaceContent, 0, replaceContent.length(), x, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       @IntRange(from = 0) int start, @IntRange(from = 0)int end,
                       @Nullable Paint.FontMetricsInt fm) {
        // The measured width is truncated to an int, and fm is left untouched.
        return (int) paint.measureText(replaceContent, 0, replaceContent.length());
    }

}

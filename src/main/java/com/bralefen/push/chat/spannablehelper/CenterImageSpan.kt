/*
 * Draws an image inside text so that its vertical center lines up with the center of the font's
 * line, and can draw it with a fixed alpha. getSize and draw share one offset formula. getSize
 * widens the line metrics to fit the drawable, and draw translates the canvas by the same offset
 * before drawing.
 */
package com.bralefen.push.chat.spannablehelper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenterImageSpan : ImageSpan {

    /**
     * Opacity applied in draw. It defaults to fully opaque, and only the resource constructor
     * changes it.
     */
    private var alpha = 0xff

    constructor(context : Context, res : Int, alpha : Int) : super(context, res) {
        this.alpha = alpha
    }

    constructor(context: Context, bitmap: Bitmap) : super(context, bitmap) {

    }

    constructor(drawable: Drawable) : super(drawable) {

    }

    /**
     * Returns without drawing when a BitmapDrawable has no bitmap or a recycled one. Otherwise it
     * shifts the canvas to the centered top and draws with the stored alpha.
     */
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        if (drawable is BitmapDrawable) {
            (drawable as BitmapDrawable).let {
                if (it.bitmap == null) {
                    return
                }
            }
            if ((drawable as BitmapDrawable).bitmap.isRecycled) {
                return
            }
        }
        // center the drawable vertically against the font's line height
        val lineHeight = paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent
        val drawableHeight = drawable.bounds.height()
        // Example: ascent -20 and descent 5 give a line height of 25. A 45px drawable gets an
        // offset of -20 - 10 = -30, so it spans y-30 to y+15, and its center y-7.5 matches the
        // line's center.
        val fontAscent = paint.fontMetricsInt.ascent - ((drawableHeight - lineHeight) / 2f).toInt()
        canvas.save()
        canvas.translate(x, (y + fontAscent).toFloat())
        // mutate() keeps the alpha change from spreading to other drawables that share this
        // drawable's state.
        val d = drawable.mutate()
        d.alpha = alpha
        d.draw(canvas)
        canvas.restore()
    }

    /**
     * The width reported is the right edge of the drawable's bounds.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (fm != null) {
            val lineHeight = paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent
            val drawableHeight = drawable.bounds.height()
            val fontAscent = paint.fontMetricsInt.ascent - ((drawableHeight - lineHeight) / 2f).toInt()
            // Sets top and ascent to the centered offset, and descent and bottom to that offset
            // plus the drawable height, so the line grows to hold the whole image.
            fm.ascent = fontAscent
            fm.top = fm.ascent
            fm.descent = fm.ascent + drawableHeight
            fm.bottom = fm.descent
        }
        return drawable.bounds.right
    }

}

/*
 * Sizes an image span to the line's text height while keeping the drawable's aspect ratio, centres
 * it vertically on the text, and pads it with optional left and right margins. getSize measures
 * the text height in the parent, then calls the overridden prepareDrawable to set the bounds. draw
 * reads those bounds without resizing.
 */
package com.bralefen.proom.view.gif

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri

/**
 * 文字高度一样，但宽高比固定
 */
class ResizeTextEqualHeightImageSpan : GifHeightImageSpan, RefreshSpan {
    constructor(d: Drawable) : super(d)
    constructor(context: Context, uri: Uri) : super(context, uri)
    constructor(context: Context, resourceId: Int) : super(context, resourceId)
    constructor(b: Bitmap) : super(b)
    constructor(context: Context, b: Bitmap) : super(context, b)
    constructor(d: Drawable, verticalAlignment: Int) : super(d, verticalAlignment)
    constructor(context: Context, uri: Uri, verticalAlignment: Int) : super(context, uri, verticalAlignment)
    constructor(context: Context, resourceId: Int, verticalAlignment: Int) : super(context, resourceId, verticalAlignment)
    constructor(b: Bitmap, verticalAlignment: Int) : super(b, verticalAlignment)
    constructor(context: Context, b: Bitmap, verticalAlignment: Int) : super(context, b, verticalAlignment)
    constructor(d: Drawable, source: String) : super(d, source)
    constructor(d: Drawable, source: String, verticalAlignment: Int) : super(d, source, verticalAlignment)

    /**
     * Width follows the aspect ratio: a text height of 50 with a 200x100 drawable gives bounds
     * 0,0,100,50.
     */
    private fun resizeDrawable(d: Drawable) {
        resized = true
        val w = textHeight * 1.0f * d.intrinsicWidth / d.intrinsicHeight
        val h = textHeight

        d.setBounds(Rect(0, 0, w.toInt(), h))
    }

    override fun prepareDrawable(): Drawable {
        val d = drawable
        if (textHeight == 0) {
            return d
        }
        // A ResizeDrawable with isResizeable set is re-fitted on every call; any other drawable is
        // fitted only on the first call after the text height is known.
        if (d is ResizeDrawable && (d.isResizeable || !resized)) {
            //可以重新计算大小，重新校准
            resizeDrawable(d)
        } else if (!resized) {
            //第一次计算大小
            resizeDrawable(d)
        }

        return d
    }

    private var leftMargin: Int = 0
    private var rightMargin: Int = 0

    /**
     * The margins stay out of the drawable's bounds; they only shift the drawing and widen the
     * reported size.
     */
    constructor(d: Drawable, marginLeft: Int, marginRight: Int) : super(d) {
        this.leftMargin = marginLeft
        this.rightMargin = marginRight
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        val fontMetrics = paint.fontMetricsInt

        val left = x + leftMargin
        // Centres the image on the middle of ascent and descent: y 100, ascent -40, descent 10 and
        // bounds height 50 give (100+10+100-40)/2 - 25 = 60.
        val transY = ((y + fontMetrics.descent + y + fontMetrics.ascent) / 2 - d.bounds.bottom / 2).toFloat()
        canvas.save()
        canvas.translate(left, transY)
        d.draw(canvas)
        canvas.restore()
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return leftMargin + super.getSize(paint, text, start, end, fm) + rightMargin
    }


}

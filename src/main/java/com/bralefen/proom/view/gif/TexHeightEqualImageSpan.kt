/*
 * An ImageSpan whose image is scaled to the height of the paint's text, with its width taken from
 * the drawable's aspect ratio. getSize reads the font metrics, stores the text height and sizes
 * the drawable through prepareDrawable. draw then paints the sized drawable from the ascent line
 * down.
 */
package com.bralefen.proom.view.gif

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.style.ImageSpan

open class TexHeightEqualImageSpan : ImageSpan {

    /**
     * 文字高度
     */
    protected var textHeight: Int = 0
    /**
     * Set once the bounds are fitted, so later calls reuse them even if the text height changes.
     */
    protected var resized: Boolean = false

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


    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val freeText = text.toString()
        val subText = freeText.substring(start, end)
        // When the text under the span starts with an ellipsis or two-dot leader character, that
        // text is drawn instead of the image.
        if (ELLIPSIS_CHARS[0] == subText[0] || TWO_DOT_LEADER_CHARS[0] == subText[0]) {
            canvas.save()
            canvas.drawText(subText, x, y.toFloat(), paint)
            canvas.restore()
        } else {
            val d = prepareDrawable()
            canvas.save()
            // Moves the origin to the ascent line, so an image whose height is descent minus
            // ascent fills the text line: y 100, ascent -40 and descent 10 give top 60 and bottom
            // 110.
            canvas.translate(x, (y + paint.fontMetricsInt.ascent).toFloat())
            d.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * 根据文字的高度调整大小
     */
    open fun prepareDrawable(): Drawable {
        val d = drawable
        // Before getSize has measured any text, the drawable is returned with whatever bounds it
        // already has.
        if (textHeight == 0) {
            return d
        }

        if (!resized) {
            //第一次初始化
            resized = true

            val w = textHeight * 1.0f * d.intrinsicWidth / d.intrinsicHeight
            val h = textHeight

            d.setBounds(Rect(0, 0, w.toInt(), h))
        }

        return d
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        var fm = fm
        if (paint.fontMetricsInt != null) {
            fm = paint.fontMetricsInt
            // Line height from the paint: for example, descent 10 minus ascent -40 gives 50.
            textHeight = fm.descent - fm.ascent
        }

        val d = prepareDrawable()
        val rect = d.bounds

        // The span's width is the drawable's right bound, since sizing starts the bounds at 0.
        return rect.right
    }

    companion object {
        private val ELLIPSIS_CHARS = charArrayOf('\u2026')
        private val TWO_DOT_LEADER_CHARS = charArrayOf('\u2025')
    }
}

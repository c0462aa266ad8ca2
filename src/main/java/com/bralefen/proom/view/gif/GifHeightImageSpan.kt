/*
 * Wraps the text-height image span so that a drawable implementing InvalidateDrawable can be
 * handed to code working through RefreshSpan. Every constructor passes straight to the parent, so
 * sizing and drawing are inherited unchanged.
 */
package com.bralefen.proom.view.gif

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

open class GifHeightImageSpan : TexHeightEqualImageSpan, RefreshSpan {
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
     * Goes through prepareDrawable rather than reading drawable directly, so the drawable is sized
     * to the text height once that height is known. Returns null when the drawable does not
     * implement InvalidateDrawable.
     */
    override fun getInvalidateDrawable(): InvalidateDrawable? {
        val drawable = prepareDrawable();
        if (drawable is InvalidateDrawable) {
            return drawable
        } else {
            return null
        }
    }
}

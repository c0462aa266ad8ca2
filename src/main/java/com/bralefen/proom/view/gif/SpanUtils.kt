/*
 * Helpers that wrap text in one of the gif image spans, and that replace the current selection of
 * an Editable with new text.
 */
package com.bralefen.proom.view.gif

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

/**
 * The span covers the whole text with exclusive flags, so text inserted at either edge stays
 * outside it.
 */
fun createResizeSpannable(gifDrawable: Drawable, text: CharSequence): Spannable {
    val span = ResizeTextEqualHeightImageSpan(gifDrawable)
    val ss = SpannableString(text)
    ss.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return ss
}

/**
 * Same as createResizeSpannable, with left and right margins added around the image.
 */
fun createResizeSpannableWithMargins(gifDrawable: Drawable, text: CharSequence, marginLeft: Int, marginRight: Int): Spannable {
    val span = ResizeTextEqualHeightImageSpan(gifDrawable, marginLeft, marginRight)
    val ss = SpannableString(text)
    ss.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return ss
}

fun createGifSpannable(gifDrawable: Drawable, text: CharSequence): Spannable {
    val span = GifHeightImageSpan(gifDrawable)
    val ss = SpannableString(text)
    ss.setSpan(span, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return ss
}


/**
 * Reads the SELECTION_START and SELECTION_END spans itself. Without a selection both are -1, and replace
 * rejects that range.
 */
fun Editable.replaceSelectionSpan(text: CharSequence) {
    val start = getSpanStart(Selection.SELECTION_START)
    val end = getSpanStart(Selection.SELECTION_END)

    // Ordering the two ends keeps replace valid for a backward selection, where the start marker
    // lies after the end marker.
    val min = Math.min(start, end)
    val max = Math.max(start, end)
    replace(min, max, text)
}


/**
 * Same replacement as replaceSelectionSpan, but reads the selection through the Selection getters.
 */
fun replaceSelection(editable: Editable, text: CharSequence) {
    val start: Int = Selection.getSelectionStart(editable)
    val end: Int = Selection.getSelectionEnd(editable)

    // 有选中时保证start不大于end
    // 如果是没有选中的情况,start=end
    val min = Math.min(start, end)
    val max = Math.max(start, end)
    editable.replace(min, max, text)
}

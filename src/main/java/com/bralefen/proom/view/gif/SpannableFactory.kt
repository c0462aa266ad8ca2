/*
 * Builds each Spannable with the given NoCopySpans already attached, for views that create their
 * text through this factory.
 */
package com.bralefen.proom.view.gif

import android.text.NoCopySpan
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

class SpannableFactory(mNoCopySpans: List<out NoCopySpan>) : Spannable.Factory() {
    private val noCopySpans: List<NoCopySpan> = mNoCopySpans
    override fun newSpannable(source: CharSequence): Spannable {
        val builder = SpannableStringBuilder()
        for (span in noCopySpans) {
            // Zero-length inclusive spans at 0 grow over the source appended next, so each one
            // covers the whole text.
            builder.setSpan(span, 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE or Spanned.SPAN_PRIORITY)
        }
        builder.append(source)
        return builder
    }
}

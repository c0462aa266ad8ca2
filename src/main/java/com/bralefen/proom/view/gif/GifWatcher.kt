package com.bralefen.proom.view.gif

import android.text.NoCopySpan
import android.text.SpanWatcher
import android.text.Spannable
import android.widget.TextView
import java.lang.ref.WeakReference

/**
 * Set on the text of a TextView (see SpannableFactory): each RefreshSpan added to the text gets
 * this watcher as refresh listener of its drawable, so a new frame redraws the view; a removed
 * span lets go of it.
 */
class GifWatcher(view: TextView) : SpanWatcher, NoCopySpan, RefreshListener {
    private val viewRef = WeakReference(view)

    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {
        if (what is RefreshSpan) {
            what.getInvalidateDrawable()?.addRefreshListener(this)
        }
    }

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {
        if (what is RefreshSpan) {
            what.getInvalidateDrawable()?.removeRefreshListener(this)
        }
    }

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
    }

    override fun onRefresh() {
        viewRef.get()?.invalidate()
    }
}

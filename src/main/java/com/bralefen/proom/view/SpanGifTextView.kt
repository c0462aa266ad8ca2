/*
 * Text view whose text is always stored as a Spannable made by a SpannableFactory that holds a
 * GifWatcher for this view. All three constructors install the same kind of factory. setText
 * forces the SPANNABLE buffer type, so every text passes through that factory.
 */
package com.bralefen.proom.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.bralefen.proom.view.gif.GifWatcher
import com.bralefen.proom.view.gif.SpannableFactory

class SpanGifTextView : AppCompatTextView {

    /**
     * Each constructor builds its own one-item watcher list bound to this view.
     */
    constructor(context: Context) : super(context) {
        val watchers = mutableListOf<GifWatcher>()
        watchers.add(GifWatcher(this@SpanGifTextView))
        setSpannableFactory(SpannableFactory(watchers))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            val watchers = mutableListOf<GifWatcher>()
        watchers.add(GifWatcher(this@SpanGifTextView))
        setSpannableFactory(SpannableFactory(watchers))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val watchers = mutableListOf<GifWatcher>()
        watchers.add(GifWatcher(this@SpanGifTextView))
        setSpannableFactory(SpannableFactory(watchers))
    }

    /**
     * Whatever buffer type the caller passes is replaced, so the factory's watchers see every text
     * that is set.
     */
    override fun setText(text: CharSequence?, type: BufferType) {
        super.setText(text, BufferType.SPANNABLE)
    }

}

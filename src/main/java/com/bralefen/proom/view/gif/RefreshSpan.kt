package com.bralefen.proom.view.gif

/**
 * A span whose drawable can ask for a redraw (an animated emoji); GifWatcher listens to it.
 */
interface RefreshSpan {
    fun getInvalidateDrawable(): InvalidateDrawable?
}

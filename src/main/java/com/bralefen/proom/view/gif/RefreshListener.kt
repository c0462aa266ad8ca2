package com.bralefen.proom.view.gif

/**
 * Told by an InvalidateDrawable that it has a new frame to show.
 */
interface RefreshListener {
    fun onRefresh()
}

/*
 * Contract for drawables that keep refresh listeners and notify them on refresh.
 */
package com.bralefen.proom.view.gif

interface InvalidateDrawable {
    var refreshListeners: MutableCollection<RefreshListener>
    fun refresh()
    fun addRefreshListener(callback: RefreshListener)

    fun removeRefreshListener(callback: RefreshListener)
}

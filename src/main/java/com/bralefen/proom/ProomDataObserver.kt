/*
 * Callbacks for a whole-data change or one changed sync key.
 */
package com.bralefen.proom

interface ProomDataObserver {
    fun onDataChanged()
    fun onKeyChanged(key: String)
}

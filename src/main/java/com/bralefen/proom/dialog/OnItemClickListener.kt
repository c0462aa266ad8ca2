/*
 * Callback that receives the index of the tapped option as an Int.
 */
package com.bralefen.proom.dialog

interface OnItemClickListener {
    fun onItemClick(index: Int)
}

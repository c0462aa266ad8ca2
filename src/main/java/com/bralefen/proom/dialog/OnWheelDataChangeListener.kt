/*
 * Callback that receives a wheel's newly selected position as an Int.
 */
package com.bralefen.proom.dialog

interface OnWheelDataChangeListener {
    fun onDataChanged(currentValue:Int)
}

package com.bralefen.proom.dialog

/**
 * The two buttons of a choice dialog (the room check time ...): confirm or cancel.
 */
interface OnBtnClickListener {
    fun onConfirmClick()
    fun onCancelClick()
}

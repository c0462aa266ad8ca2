package com.bralefen.proom.dialog

/**
 * The two buttons of a tip dialog (bind the phone ...): confirm or cancel. The dialog is closed
 * before either is called.
 */
interface OnClickBtnListener {
    fun onClickOk()
    fun onClickCancel()
}

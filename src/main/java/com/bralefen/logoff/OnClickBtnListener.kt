/*
 * Callback interface with one handler for an OK click and one for a cancel click.
 */
package com.bralefen.logoff

interface OnClickBtnListener {
    fun onClickOk()
    fun onClickCancel()
}

/*
 * Implementers must supply all three callbacks; only the check callback carries a value.
 */
package com.bralefen.proom.view

/**
 * 按钮点击事件监听
 */
interface OnClickBtnListener {
    fun onClickOk()
    fun onClickCancel()
    /**
     * isCheck is the reported checked state.
     */
    fun onClickCheck(isCheck: Boolean)
}

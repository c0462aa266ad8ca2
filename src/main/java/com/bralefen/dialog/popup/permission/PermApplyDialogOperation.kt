/*
 * Hands the apply dialog's grant and close actions to the view attached by setPopupView.
 */
package com.bralefen.dialog.popup.permission

import com.bralefen.dialog.popup.core.AbsPopupOperation

/**
 * 权限弹框
 */
class PermApplyDialogOperation : AbsPopupOperation<Array<String>>() {
    override fun handleTask(values: Array<String>) {
        popupView.showHandleTaskUi(values)
    }

    override fun closeTask(values: Array<String>) {
        popupView.showCloseTaskUi(values)
    }
}

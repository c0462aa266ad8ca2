/*
 * Sends the again-confirm dialog's grant and close actions to its popup view, and does nothing
 * while no view is attached.
 */
package com.bralefen.dialog.popup.permission

import com.bralefen.dialog.popup.core.AbsPopupOperation

class PermAgainConfirmDialogOperation : AbsPopupOperation<Array<String>>() {
    override fun handleTask(values: Array<String>) {
        popupView?.showHandleTaskUi(values)
    }

    override fun closeTask(values: Array<String>) {
        popupView?.showCloseTaskUi(values)
    }
}

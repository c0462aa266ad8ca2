/*
 * Forwards close and handle actions for a popup entry to the attached view, and does nothing while
 * no view is set.
 */
package com.bralefen.dialog.popup.world

import com.bralefen.dialog.popup.core.AbsPopupOperation

class WorldDialogOperation : AbsPopupOperation<WorldDialogBean>() {

    override fun closeTask(bean: WorldDialogBean) {
        popupView?.showCloseTaskUi(bean)
    }

    override fun handleTask(bean: WorldDialogBean) {
        popupView?.showHandleTaskUi(bean)
    }
}

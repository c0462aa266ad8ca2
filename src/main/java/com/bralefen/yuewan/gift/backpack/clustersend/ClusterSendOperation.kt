/*
 * Passes each popup task directly to the popup view: closeTask calls showCloseTaskUi and
 * handleTask calls showHandleTaskUi, with the same list.
 */
package com.bralefen.yuewan.gift.backpack.clustersend

import com.bralefen.detail.gift.model.backpack.BackpackItem
import com.bralefen.dialog.popup.core.AbsPopupOperation

class ClusterSendOperation : AbsPopupOperation<List<BackpackItem>>() {
    override fun closeTask(list: List<BackpackItem>) {
        popupView.showCloseTaskUi(list)
    }

    override fun handleTask(list: List<BackpackItem>) {
        popupView.showHandleTaskUi(list)
    }
}

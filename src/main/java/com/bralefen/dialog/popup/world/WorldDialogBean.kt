/*
 * Holds one popup entry parsed from the server response, including its click target.
 */
package com.bralefen.dialog.popup.world

import com.bralefen.main.home.bean.BaseJumpData

data class WorldDialogBean(
        var id: String?,
        var title: String?,
        var image: String?,
        var jump_data: BaseJumpData)

/*
 * Data class carrying four mutable, nullable fields: id, name, icon and a BaseJumpData.
 */
package com.bralefen.detail.refactor.dialog

import com.bralefen.main.home.bean.BaseJumpData

data class LiveMiniGameBean(
    var id: String?,
    var name: String?,
    var icon: String?,
    var jump_data: BaseJumpData?,
)

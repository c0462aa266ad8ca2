/*
 * Event carrying a recent_expire_num count, zero when not given.
 */
package com.bralefen.yuewan.gift.backpack

data class ShowBubbleEvent(
    var recent_expire_num: Int = 0
)

/*
 * Carries the nullable relativeId, avatar, anchorName, title and liveFeed that are kept for a
 * minimized room.
 */
package com.bralefen.detail.minimize

import com.bralefen.bean.feed.LiveFeed

data class WatchesMinimizeInfo(
        val relativeId: String?,
        val avatar: String?,
        val anchorName: String?,
        val title: String?,
        val liveFeed: LiveFeed?
)

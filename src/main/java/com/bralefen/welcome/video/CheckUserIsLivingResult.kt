package com.bralefen.welcome.video

import com.bralefen.bean.feed.LiveFeed

/**
 * Whether a user is live now, with the live feed when so (checkUserIsLiving).
 */
data class CheckUserIsLivingResult(val isLiving: Boolean, val feed: LiveFeed?)

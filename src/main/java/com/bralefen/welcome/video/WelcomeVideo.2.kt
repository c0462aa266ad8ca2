package com.bralefen.welcome.video

import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.VideoFeed

/**
 * Living only when the first feed is a LiveFeed. Null or empty feeds give false with no feed.
 */
fun checkUserIsLiving(focusData: FocusData): CheckUserIsLivingResult {
    return if (focusData.feeds?.isNullOrEmpty() == false && focusData.feeds[0] is LiveFeed) {
        CheckUserIsLivingResult(true, focusData.feeds[0] as LiveFeed)
    } else {
        CheckUserIsLivingResult(false, null)
    }
}

/**
 * Feeds that aren't videos are dropped, and a null feed list gives an empty list.
 */
fun toWelcomeVideos(focusData: FocusData): List<WelcomeVideo> = focusData.feeds?.filterIsInstance(VideoFeed::class.java)?.map { toWelcomeVideo(it) } ?: listOf()

/**
 * Missing fields become empty strings, and only the first label is used as the tag.
 */
fun toWelcomeVideo(feed: VideoFeed): WelcomeVideo {
    return WelcomeVideo(
        feed.author?.getDisplayUidOrUid() ?: "",
        feed.author?.getVerifiedName() ?: "",
        feed.author?.avatar ?: "",
        feed.title ?: "",
        if (feed.labels?.isNotEmpty() == true)
            feed.labels[0]
        else "",
        feed.mp4 ?: "",
        feed.image ?: "",
        feed.author?.uid ?: ""
    )
}

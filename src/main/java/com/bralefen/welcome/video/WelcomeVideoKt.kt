/*
 * Converts focus feed data into welcome-screen values: video feeds become WelcomeVideo records
 * with every missing field set to an empty string, and only the first feed decides the living
 * check.
 */
@file:JvmName("WelcomeVideoKt")

package com.bralefen.welcome.video

import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.VideoFeed

fun toWelcomeVideo(feed: VideoFeed): WelcomeVideo {
    val uid = feed.author?.displayUidOrUid ?: ""
    val name = feed.author?.verifiedName ?: ""
    val avatar = feed.author?.avatar ?: ""

    val desc = feed.title ?: ""
    // Only the first label is kept, so labels ["a","b"] give tag "a".
    val tag = feed.labels?.takeIf { it.isNotEmpty() }?.let { it[0] } ?: ""

    val videoUrl = feed.mp4 ?: ""
    val videoBg = feed.image ?: ""
    val _userId = feed.author?.uid ?: ""
    return WelcomeVideo(uid, name, avatar, desc, tag, videoUrl, videoBg, _userId)
}

fun toWelcomeVideoList(focusData: FocusData): List<WelcomeVideo> {
    // Non-video feeds are skipped, and a null feed list gives an empty list.
    return focusData.feeds?.filterIsInstance<VideoFeed>()?.map { toWelcomeVideo(it) } ?: listOf()
}

/**
 * 首个feed为直播时 返回正在直播的结果
 */
fun parseLivingResult(focusData: FocusData): CheckUserIsLivingResult {
    // A null or empty list gives false with a null feed, and a LiveFeed in any later position is
    // ignored.
    return (focusData.feeds?.takeIf { it.isNotEmpty() && it[0] is LiveFeed }?.let {
        CheckUserIsLivingResult(true, it[0] as LiveFeed)
    }) ?: CheckUserIsLivingResult(false, null)
}

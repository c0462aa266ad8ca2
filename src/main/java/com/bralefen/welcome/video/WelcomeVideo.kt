/*
 * Defines the parcelable welcome-video record and the conversions from a FocusData feed list:
 * videos from every VideoFeed entry, and a live check on the first entry only. The parcel
 * constructor reads eight strings in the order writeToParcel writes them, and CREATOR exposes it
 * to Android's Parcelable machinery.
 */
package com.bralefen.welcome.video

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.kotlin.KParcelable
import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.VideoFeed

data class WelcomeVideo(
        val authorId: String?,
        val authorName: String?,
        val authorAvatar: String?,
        val videoDesc: String?,
        val videoTag: String?,
        val videoUrl: String?,
        val videoBg: String?,
        val uid: String?) : KParcelable {

    /**
     * Order must match writeToParcel exactly; the strings carry no names, so a swap silently mixes
     * fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(authorId)
        writeString(authorName)
        writeString(authorAvatar)
        writeString(videoDesc)
        writeString(videoTag)
        writeString(videoUrl)
        writeString(videoBg)
        writeString(uid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WelcomeVideo> = object : Parcelable.Creator<WelcomeVideo> {
            override fun createFromParcel(source: Parcel): WelcomeVideo = WelcomeVideo(source)
            override fun newArray(size: Int): Array<WelcomeVideo?> = arrayOfNulls(size)
        }
    }
}

fun checkUserIsLiving(focusData: FocusData): CheckUserIsLivingResult {
    // Only index 0 counts: a LiveFeed there gives true with that feed; null or empty feeds, or any
    // other first entry, give false and null.
    return if (focusData.feeds?.isNullOrEmpty() == false && focusData.feeds[0] is LiveFeed) {
        CheckUserIsLivingResult(true, focusData.feeds[0] as LiveFeed)
    } else {
        CheckUserIsLivingResult(false, null)
    }
}

/**
 * Non-video entries are dropped, so a null list or one holding only live feeds gives an empty
 * list.
 */
fun toWelcomeVideos(focusData: FocusData): List<WelcomeVideo> = focusData.feeds?.filterIsInstance(VideoFeed::class.java)?.map { toWelcomeVideo(it) } ?: listOf()

fun toWelcomeVideo(feed: VideoFeed): WelcomeVideo {
    // Missing values become empty strings, not null; the tag is the first label only, authorId
    // comes from getDisplayUidOrUid while uid is the author's uid field.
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

/*
 * Feeds the base loading adapter each page's background URL and author id by index into the list
 * it was built with, held by reference.
 */
package com.bralefen.welcome.video

import com.bralefen.video.adapter.BaseLoadingsAdapter

class PageAdapter(private val videos: List<WelcomeVideo>) : BaseLoadingsAdapter<WelcomeVideo>() {
    override fun getBackgroundUrl(position: Int): String? {
        return videos[position].videoBg
    }

    override fun getAuthorId(position: Int): String? {
        return videos[position].authorId
    }

    fun getVideos(): List<WelcomeVideo> {
        return videos
    }
}

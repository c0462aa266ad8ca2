/*
 * Hands the params, the result callback and toWelcomeVideos as converter to
 * WelcomeVideoService.fetch, and keeps one cached video list in the companion that
 * WelcomeVideoActivity reads when it is created.
 */
package com.bralefen.welcome.video

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

class GetWelcomeVideoUseCase : UseCase<@JvmSuppressWildcards List<WelcomeVideo>, WelcomeVideoRequestParams>() {
    override fun run(params: WelcomeVideoRequestParams, onResult: (Either<Failure, List<WelcomeVideo>>) -> Unit) {
        WelcomeVideoService
                .fetch(params, onResult, ::toWelcomeVideos)
    }
    companion object {
        /**
         * Shared by every caller; it starts empty, so until setVideos runs, getVideos returns an
         * empty list and WelcomeVideoActivity finishes at once.
         */
        private var cachedVideos = emptyList<WelcomeVideo>()

        @JvmStatic
        fun getVideos(): List<WelcomeVideo>{
            return cachedVideos
        }

        // Keeps a copy so later changes to the caller's list do not leak in
        @JvmStatic
        fun setVideos(value: List<WelcomeVideo>) {
            val list = ArrayList<WelcomeVideo>()
            list.addAll(value)
            cachedVideos = list
        }
    }
}

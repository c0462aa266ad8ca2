/*
 * Checks a user by fetching the first page of their type 1 feed, with empty offset and repost, and
 * mapping the response through checkUserIsLiving.
 */
package com.bralefen.welcome.video

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

class CheckUserIsLivingUseCase : UseCase<CheckUserIsLivingResult, String>() {

    override fun run(params: String, onResult: (Either<Failure, CheckUserIsLivingResult>) -> Unit) {
        val params1 = GetUserFeedParams(offset = "", repost = "", uid = params, type = 1)
        GetUserFeedService.fetchUserFeed(params1, onResult, ::checkUserIsLiving)
    }
}

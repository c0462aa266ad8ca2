/*
 * Sends the params to the user feed URL through HttpGetHelper with a FocusData parser. transForm
 * is passed along, so each caller picks the result type T that reaches onResult.
 */
package com.bralefen.welcome.video

import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

object GetUserFeedService {

    fun <T> fetchUserFeed(params: GetUserFeedParams, onResult: (Either<Failure, T>)-> Unit, transForm: (FocusData) -> T) {
        HttpGetHelper.request(
            HttpConstant.FEED.userFeedsUrl,
            params,
            FocusData.FocusDataParser(),
            onResult,
            transForm,
            FocusData::class.java)
    }
}

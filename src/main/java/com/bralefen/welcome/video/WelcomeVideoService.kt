/*
 * Sends a GET request to the welcome URL with the given params and parses the response as
 * FocusData. The result is mapped through transForm, and onResult receives either the mapped value
 * or a Failure.
 */
package com.bralefen.welcome.video

import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

object WelcomeVideoService {
    fun <T: Any> fetch(params: WelcomeVideoRequestParams, onResult: (Either<Failure, T>) -> Unit,transForm: (FocusData) -> T ) {
        HttpGetHelper.request<T,FocusData,FocusData>(HttpConstant.Welcome.welcomeUrl, params, FocusData.FocusDataParser(), onResult, transForm,FocusData::class.java)
    }
}

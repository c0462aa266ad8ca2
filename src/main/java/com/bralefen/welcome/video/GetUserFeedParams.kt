/*
 * Request parameters for a user feed, copied as strings into the inherited params map. Null
 * strings become empty and num defaults to 30.
 */
package com.bralefen.welcome.video

import com.bralefen.kotlin.Params

data class GetUserFeedParams(val offset: String?, val repost: String?, val num: Int = 30,
                             val uid: String?, val type: Int): Params() {

    init {
        this.params["offset"] = offset ?: ""
        this.params["repost"] = repost ?: ""
        this.params["num"] = num.toString()
        this.params["uid"] = uid ?: ""
        this.params["type"] = type.toString()
    }
}

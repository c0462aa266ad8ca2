/*
 * Copies the channel value into the inherited params map under the key "channel".
 */
package com.bralefen.welcome.video

import com.bralefen.kotlin.Params

data class WelcomeVideoRequestParams(val channel: String) : Params() {
    init {
        params["channel"] = channel
    }
}

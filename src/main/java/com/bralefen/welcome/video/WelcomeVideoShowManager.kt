/*
 * Persists one flag recording that the welcome video request was made. It reads false until marked
 * and then stays true.
 */
package com.bralefen.welcome.video

import com.bralefen.manager.PreferenceManagerLite

object WelcomeVideoShowManager {
    private const val requestKey = "key_welcome_video_request"

    fun hasRequested(): Boolean = PreferenceManagerLite.getBooleanPreference(requestKey, false)

    fun markRequested() {
        PreferenceManagerLite.setBooleanPreference(requestKey, true)
    }
}

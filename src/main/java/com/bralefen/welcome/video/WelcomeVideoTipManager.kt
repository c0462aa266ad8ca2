/*
 * Keeps two persisted booleans, one for the click hint and one for the guide. Each reads false
 * until marked, and nothing here clears them. The fragment checks the click flag before scheduling
 * the hint and sets both when the user first leaves page 0.
 */
package com.bralefen.welcome.video

import com.bralefen.manager.PreferenceManagerLite

object WelcomeVideoTipManager {

    fun isClickTipShown(): Boolean {
        return PreferenceManagerLite.getBooleanPreference(clickTipKey, false)
    }

    fun isGuideShown(): Boolean {
        return PreferenceManagerLite.getBooleanPreference(guideShownKey, false)
    }

    fun markClickTipShown() {
        PreferenceManagerLite.setBooleanPreference(clickTipKey, true)
    }

    fun markGuideShown() {
        PreferenceManagerLite.setBooleanPreference(guideShownKey, true)
    }


    private const val guideShownKey = "key_welcome_video_guid_showed"
    private const val clickTipKey = "key_welcome_video_click_tip_guid_showed"
}

/*
 * Persists two privacy-dialog values through PreferenceManagerLite: a dialog type string and a
 * flag that confirmation was requested, which reads false when never set. The aliases at the end
 * read or write those same two keys, so "requested" and "confirmed" are one stored flag and the
 * policy version is the dialog type.
 */
package com.bralefen.welcome.video

import com.bralefen.manager.PreferenceManagerLite

object PrivacyConfirmShowManager {
    fun setDialogType(dialogType: String?) {
        PreferenceManagerLite.setStringPreference("key_privacy_protocol_dialog_type", dialogType)
    }

    fun getDialogType(): String? {
        return PreferenceManagerLite.getStringPreference("key_privacy_protocol_dialog_type")
    }

    fun setPrivacyConfirmRequested() {
        PreferenceManagerLite.setBooleanPreference("key_privacy_protocol_confirm_request", true)
    }

    fun isPrivacyConfirmRequested(): Boolean {
        return PreferenceManagerLite.getBooleanPreference("key_privacy_protocol_confirm_request", false)
    }

    fun isPrivacyConfirmed(): Boolean = isPrivacyConfirmRequested()

    fun hasConfirmed(): Boolean = isPrivacyConfirmRequested()

    fun markConfirmed() = setPrivacyConfirmRequested()

    fun getPolicyVersion(): String? = getDialogType()
}

package selnetor.com.permission.util

import com.bralefen.manager.PreferenceManagerLite

/**
 * Build settings of the permission flow, and what the user did before (kept in preferences).
 */
object BuildUtils {

    private const val KEY_PERMISSION_REFUSED = "key_permission_refused"
    private const val KEY_REQUESTED_PERMISSION = "key_requested_permission"

    /** After a denial, a second dialog offers the app settings. */
    @JvmField
    var needAgainConfirm = true

    /** Below Q the app asks for READ_PHONE_STATE. */
    @JvmStatic
    fun requiresPhoneStatePermission(): Boolean = true

    @JvmStatic
    fun setPermissionRefused(refused: Boolean) {
        PreferenceManagerLite.setBooleanPreference(KEY_PERMISSION_REFUSED, refused)
    }

    @JvmStatic
    fun isPermissionRefused(): Boolean = PreferenceManagerLite.getBooleanPreference(KEY_PERMISSION_REFUSED, false)

    @JvmStatic
    fun hasRequestedPermission(): Boolean = PreferenceManagerLite.getBooleanPreference(KEY_REQUESTED_PERMISSION, false)

    @JvmStatic
    fun setRequestedPermission(requested: Boolean) {
        PreferenceManagerLite.setBooleanPreference(KEY_REQUESTED_PERMISSION, requested)
    }
}

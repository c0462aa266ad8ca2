/*
 * Keeps one shared instance that holds whether to show the new-user H5 guide and its URL; setGuide
 * stores both together and clear resets them.
 */
package com.bralefen.user

class RookieGuideMgr {
    private object SingletonHolder {
        val mgr = RookieGuideMgr()
    }

    var showNewUserH5: Boolean = false

    var userGuideH5Url: String = ""

    fun setGuide(show_new_user_h5: Boolean, user_guide_h5_url: String) {
        showNewUserH5 = show_new_user_h5
        userGuideH5Url = user_guide_h5_url
    }

    fun clear() {
        showNewUserH5 = false
        userGuideH5Url = ""
    }

    companion object {
        @JvmStatic
        val instance = SingletonHolder.mgr

    }
}

/*
 * Holds launch flags and an optional sign-in box; show_play_tab defaults true, the others false or
 * null.
 */
package com.bralefen.yuewan.appsign

import com.lidroid.xutils.BaseBean

class AppLaunchData : BaseBean() {
    var show_play_tab = true
    var show_new_user_h5 = false
    var new_user_h5_url: String? = null
    var level_icon_updated = false
    var sign_in: SignInBean? = null
    class SignInBean {
        var show_box:Boolean = false
        var box_url:String? = null
    }
}

/*
 * A stateless facade over PreferenceManagerLite for launch and settings flags. Each getter, setter
 * or property reads or writes one fixed key on every call, so nothing is cached here and a write
 * is seen by the next read. Typed defaults apply when a key was never written: "live" for the
 * default tab, 0 for the FM tab and install flags, false for check mode, and true for the push and
 * play-tab switches.
 */
package com.bralefen.welcome.video

import com.bralefen.manager.PreferenceManagerLite

object AppLaunchInfoManage {

    private val keyBootstrapVideo = "key_bootstrap_video"
    private val keyCoverImageUrl = "key_cover_image_url"
    private val keyDefaultTab = "key_default_tab"
    private val keyFmAbArgs = "key_fm_ab_args"
    private val keyShowFmTab = "key_show_fm_tab"

    /**
     * 启动视频
     */
    fun getBootstrapVideo(): String = PreferenceManagerLite.getStringPreference(keyBootstrapVideo)

    fun setBootstrapVideo(string: String?) {
        PreferenceManagerLite.setStringPreference(keyBootstrapVideo, string)
    }

    /**
     * 封面图的url
     */
    fun getCoverImageUrl(): String = PreferenceManagerLite.getStringPreference(keyCoverImageUrl)

    fun setCoverImageUrl(url: String?) {
        PreferenceManagerLite.setStringPreference(keyCoverImageUrl, url)
    }

    /**
     * 默认tab的名称
     */
    fun getDefaultTab(): String = PreferenceManagerLite.getStringPreferenceWithDefault(keyDefaultTab, "live")

    fun setDefaultTab(tab: String?) {
        PreferenceManagerLite.setStringPreference(keyDefaultTab, tab)
    }

    /**
     * fm ab test
     */
    fun getFmAbArgs(): String = PreferenceManagerLite.getStringPreference(keyFmAbArgs)

    fun setFmAbArgs(string: String?) {
        PreferenceManagerLite.setStringPreference(keyFmAbArgs, string)
    }

    var showFmTab: Int
        get() = PreferenceManagerLite.getIntPreference(keyShowFmTab, 0)
        set(value) {
            PreferenceManagerLite.setIntPreference(keyShowFmTab, value)
        }

    private val keyPushSwitch = "key_push_switch"
    private val keyCheckMode = "key_check_mode"
    private val keySwipeBack = "open_swipe_back"

    /**
     * 侧滑返回设置
     */
    var swipeBack: String
        get() = PreferenceManagerLite.getStringPreferenceWithDefault(keySwipeBack, "")
        set(value) {
            PreferenceManagerLite.setStringPreference(keySwipeBack, value)
        }

    /**
     * 安装标记位
     */
    var appInstall: Int
        get() {
            // keyAppInstall is declared further down, but it is set when the object initializes,
            // before any getter can run.
            return PreferenceManagerLite.getIntPreference(keyAppInstall, 0)
        }
        set(value) {
            PreferenceManagerLite.setIntPreference(keyAppInstall, value)
        }

    /**
     * 审核模式
     */
    var checkMode: Boolean
        get() = PreferenceManagerLite.getBooleanPreference(keyCheckMode, false)
        set(value) {
            PreferenceManagerLite.setBooleanPreference(keyCheckMode, value)
        }

    /**
     * 推送开关
     */
    var pushSwitch: Boolean
        @JvmName("isPushSwitch") get() = PreferenceManagerLite.getBooleanPreference(keyPushSwitch, true)
        set(value) {
            PreferenceManagerLite.setBooleanPreference(keyPushSwitch, value)
        }


    private val keyAppInstall = "key_app_install"
    private val keyIshowPlayTab = "key_ishow_play_tab"

    var ishowPlayTab: Boolean
        @JvmName("isIshowPlayTab") get() = PreferenceManagerLite.getBooleanPreference(keyIshowPlayTab, true)
        set(value) {
            PreferenceManagerLite.setBooleanPreference(keyIshowPlayTab, value)
        }
}

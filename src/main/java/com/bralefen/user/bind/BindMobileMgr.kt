/*
 * Decides whether to open BindMobileActivity for mobile binding, passing a forced extra. setState
 * fills the shared instance's flags, and startBind opens the screen only while isBlocked is false,
 * marking non-forced prompts so they show once. BindMobileProxy makes a similar once-only choice
 * from its arguments.
 */
package com.bralefen.user.bind

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.me.accountswitch.AccountManager
import com.bralefen.user.UserUtilsLite

class BindMobileMgr {
    private object SingletonHolder {
        val mgr = BindMobileMgr()
    }

    var isNeedBind: Boolean = false
    var isForced: Boolean = false
    var isOpen: Boolean = false
    var isShown: Boolean = false
    var isPrompted: Boolean = false

    fun startBind(context: Context): Boolean {
        if (isBlocked) return false

        //非强制提示后不再提示
        val manifest = Intent(context, BindMobileActivity::class.java)
        manifest.putExtra("forced", isForced)
        if (!isForced) {
            isPrompted = true
        }
        context.startActivity(manifest)
        return true
    }

    /**
     * A bind passes only when the manager is open and a bind is needed. A forced bind then always
     * passes, while a non-forced one needs isShown true and isPrompted false. For example, open,
     * needed, unforced, shown and unprompted gives false.
     */
    val isBlocked: Boolean
        get() {
            if (!isOpen) {
                return true
            }

            if (isOpen && !isNeedBind) {
                return true
            }

            if (isOpen && isNeedBind && !isForced && !isShown) {
                return true
            }

            if (isOpen && isNeedBind && !isForced && isShown && isPrompted) {
                return true
            }

            return false
        }

    /**
     * Stored user data is cleared only when the uid saved for forced binding matches the current
     * uid, but any non-empty saved uid is dropped either way.
     */
    fun clearCachedAccount() {
        val uid: String? = PreferenceCacheManagerLite.getBindMobileForced()
        if (!TextUtils.isEmpty(uid)) {
            if (TextUtils.equals(uid, UserUtilsLite.getUid())) {
                AccountManager.getInstance().clearUserData()
            }
            PreferenceCacheManagerLite.clearBindMobileForced()
        }
    }

    fun setState(needBind: Boolean, forced: Boolean, isopen: Boolean, isshow: Boolean) {
        isNeedBind = needBind
        isForced = forced
        isOpen = isopen
        isShown = isshow
    }

    class BindMobileProxy {
        private var launched = false

        fun launch(context: Context, needBind: Boolean, forced: Boolean): Boolean {
            // This reduces to forced or not launched, so forced launches always go ahead and a
            // non-forced one happens once per proxy; nothing opens when needBind is false.
            if ((!forced && !launched) || forced) {
                if (needBind) {
                    val manifest = Intent(context, BindMobileActivity::class.java)
                    manifest.putExtra("forced", forced)
                    context.startActivity(manifest)

                    if (!forced) {
                        launched = true
                    }

                    return true
                }
            }

            return false
        }
    }

    companion object {
        @JvmStatic
        val instance = SingletonHolder.mgr

    }
}

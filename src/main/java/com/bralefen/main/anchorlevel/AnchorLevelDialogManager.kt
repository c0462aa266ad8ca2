/*
 * Routes anchor level-up pushes either straight to a dialog activity or, while the app is in the
 * background, into preferences for later display. dispatchPush is the entry point. In the
 * foreground it posts the bean to a WeakHandler, and handleMessage either launches
 * LiveAnchorLevelUpDialogActivity or, while CoverActivity is on top, keeps deferring in 3-second
 * steps. In the background it stores the push JSON under the key prefix plus a user id.
 * showPendingPush later reads that key for the current uid, rebuilds the bean, shows it and
 * deletes the entry.
 */
package com.bralefen.main.anchorlevel

import android.content.Intent
import android.os.Message
import android.text.TextUtils
import com.engine.logfile.HLog
import com.bralefen.base.AppPageManager
import com.bralefen.base.BaseApplication
import com.bralefen.base.WeakHandler
import com.bralefen.cover.CoverActivity
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import org.json.JSONException
import org.json.JSONObject

class AnchorLevelDialogManager : WeakHandler.IHandler {

    /**
     * A saved push is stored under this prefix plus a uid, so each account holds at most one
     * pending push, and a newer save overwrites the older one.
     */
    private val prefKeyPrefix = "anchor_level_activity_dialog_"

    /**
     * Passes this instance as the IHandler whose handleMessage receives the posted level-up
     * messages.
     */
    private val handler = WeakHandler(this)

    /**
     * The same what value is used for posting and for removeMessages, so deferral only affects
     * these level-up messages.
     */
    private val dialogMessageWhat = 0x100

    companion object {
        @Volatile
        private var instance: AnchorLevelDialogManager? = null

        private fun showDebugParseError() {
            //Debug包 解析ActiveDialog结构体失败
            ToastUtils.showShortToast(
                BaseApplication.getContext(),
                "DEBUG包:解析ActiveDialog结构体失败"
            )
        }

        /**
         *
         * 获取AnchorLevelDialogManager单例
         */
        fun getInstance(): AnchorLevelDialogManager? {
            // Double-checked locking on the class, with the @Volatile field, creates one shared
            // instance even when several threads call at once.
            if (null == instance) {
                synchronized(AnchorLevelDialogManager::class.java) {
                    if (null == instance) {
                        instance = AnchorLevelDialogManager()
                    }
                }
            }
            return instance
        }
    }

    private fun showLevelUpActivity(bean: PushAnchorLevelUpBean?) {
        if (bean == null) {
            return
        }
        val intent =
            Intent(BaseApplication.getContext(), LiveAnchorLevelUpDialogActivity::class.java)
        intent.putExtra("data", bean)
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Earlier dialog instances are removed by simple name before the start, so a new push does
        // not stack a second dialog on an old one.
        AppPageManager.getInstance()
            .removeActivitiesBySimpleName(LiveAnchorLevelUpDialogActivity::class.java.simpleName)
        BaseApplication.getContext().startActivity(intent)

    }


    /**
     * 显示已保存的弹窗
     */
    fun showPendingPush() {
        try {
            // With no token nothing is shown, but the finally block still clears the entry for the
            // current uid.
            if (!UserUtilsLite.hasToken()) {
                return
            }
            val result =
                PreferenceManagerLite.getStringPreferenceWithDefault(prefKeyPrefix + UserUtilsLite.getUid(),
                    "")
            // An empty string means nothing is pending; dispatchPush also stores an empty string
            // when mPushJson is null.
            if (!TextUtils.isEmpty(result)) {
                val bean = PushAnchorLevelUpBean()
                val jsonObject = JSONObject(result)
                bean.parseField(jsonObject)
                showLevelUpActivity(bean)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            // Runs after a show, after a JSONException and after the early return, so a stored
            // push is shown at most once and a malformed one is dropped rather than retried.
            clearPendingPush()
        }
    }

    /**
     * 清除弹窗消息
     */
    fun clearPendingPush() {
        // An empty uid is skipped, so the bare prefix key is never removed.
        if (!TextUtils.isEmpty(UserUtilsLite.getUid())) {
            PreferenceManagerLite.removePreference(prefKeyPrefix + UserUtilsLite.getUid())
        }
    }

    /**
     * 前台时向队列中投递消息，后台时保存push内容
     */
    fun dispatchPush(bean: PushAnchorLevelUpBean) {
        if (!BaseApplication.getInstance().isBackground) {
            val message = Message.obtain()
            message.obj = bean
            message.what = dialogMessageWhat
            handler.sendMessage(message)
        } else {
            val result = if (bean.mPushJson == null) "" else bean.mPushJson.toString()
            val localUserUid = UserUtilsLite.getUid()
            // The selfId carried by the push takes precedence over the locally logged-in uid; if
            // both are empty, the push is not saved at all.
            if (!TextUtils.isEmpty(bean.selfId)) {
                HLog.write2File("AnchorLevelDialogManager", "AnchorLevelDialogManager 保存已经登录的人的push内容 selfId$result")
                PreferenceManagerLite.setStringPreference(
                    prefKeyPrefix + bean.selfId!!,
                    result
                )
            } else if (!TextUtils.isEmpty(localUserUid)) {
                HLog.write2File(
                    "AnchorLevelDialogManager",
                    "AnchorLevelDialogManager 保存已经登录的人的push内容$result"
                )
                PreferenceManagerLite.setStringPreference(prefKeyPrefix + localUserUid, result)
            }
        }
    }

    override fun handleMessage(msg: Message?) {
        if (msg != null && msg.what == dialogMessageWhat) {
            // The cast relies on only dispatchPush and the deferral below posting messages with
            // this what value.
            val bean = msg.obj as PushAnchorLevelUpBean
            if (TextUtils.equals(
                    Utils.getTopActivityName(BaseApplication.getContext()),
                    CoverActivity::class.java.name
                )
            ) {
                HLog.write2File(
                    "AnchorLevelDialogManager",
                    "AnchorLevelDialogManager CoverActivity is showing then ClickDelay 3s"
                )
                val message = Message.obtain()
                message.obj = bean
                message.what = dialogMessageWhat
                // Clears every queued message with this what before re-posting, so at most one
                // deferred bean stays queued. For example, if CoverActivity is on top at 0s and
                // again at 3s, the dialog is checked again at 6s, and so on until the cover is
                // gone.
                handler.removeMessages(message.what)
                handler.sendMessageDelayed(message, 3 * 1000L)
            } else {
                showLevelUpActivity(bean)
            }
        }
    }
}

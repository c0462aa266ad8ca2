/*
 * Handles the reply to a login request. On success it saves the returned account through UserUtils
 * and the router, then posts a type-15 UserBean on the async event bus; on failure it posts a
 * type-15 event with the error. For errno 2215 with an activity on screen it shows a dialog
 * instead: confirming retries UserNetHelper.login with check "0", while cancelling or closing the
 * dialog posts a type-51 event. The local handled flag, shared by the dialog's two listeners,
 * keeps that type-51 event from being posted twice.
 */
package com.bralefen.user.net

import android.content.DialogInterface
import com.bralefen.base.AppPageManager
import com.bralefen.bean.AuchorMeBean
import com.bralefen.db.MessageDbManager
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserStatBean
import com.bralefen.user.UserStatManager
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean

internal class LoginListener(private val params: UserRequestLoginParams) : ModelRequestListener<AuchorMeBean> {
    override fun onResponse(anchorBean: AuchorMeBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, anchorBean: AuchorMeBean?) {
        // Account is logged in elsewhere: ask whether to continue
        if (errno == 2215) {
            val activity = AppPageManager.getInstance().currentActivity
            // With no current activity the dialog is skipped, and errno 2215 falls through to the
            // generic failure path below.
            if (activity != null) {
                val dialog = CustomDialogNew(activity)
                // Set by a button before it calls dismiss(), so the dismiss listener then returns
                // early; it stays false only when the dialog closes without a button press.
                var handled = false
                dialog.setMessageText("\u8be5\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u5730\u65b9\u767b\u5f55\uff0c\n\u662f\u5426\u7ee7\u7eed\uff1f")
                dialog.setConfirmText("\u7ee7\u7eed")
                dialog.setCancelText("\u53d6\u6d88")
                // Runs whenever the dialog closes and, unless a button already handled it, posts
                // event 51 with the raw server errno and msg, not the mapped message.
                dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                    if (handled) return@OnDismissListener
                    dialog.dismiss()
                    val dialogEvent = UserBean(51)
                    dialogEvent.errno = errno
                    dialogEvent.errmsg = msg
                    EventBusManager.getInstance().asyncBus.post(dialogEvent)
                })
                dialog.setDismissListener(object: CustomDialogNew.DismissListener() {
                    override fun onCLickOk() {
                        // The retry reuses the same params object with check changed to "0";
                        // handled must be true before dismiss() so no type-51 event is posted for
                        // a retry.
                        params.check = "0"
                        UserNetHelper.login(params, null)
                        handled = true
                        dialog.dismiss()
                    }

                    override fun Trigger(obj: Any?) {}
                    override fun onClickCancel() {
                        handled = true
                        dialog.dismiss()
                        val dialogEvent = UserBean(51)
                        dialogEvent.errno = errno
                        dialogEvent.errmsg = msg
                        EventBusManager.getInstance().asyncBus.post(dialogEvent)
                    }
                })
                dialog.show()
                // Returning here means no type-15 failure event is posted; the dialog's listeners
                // alone report the outcome.
                return
            }
        }
        UserNetHelper.handleAuthError(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, msg)
        val event = UserBean(15)
        event.errno = errno
        event.errmsg = errmsg
        // Response data is attached only for errno 1105 or 1192; for any other errno event.data
        // stays unset.
        if (errno == 1105 || errno == 1192) {
            event.data = anchorBean?.data
        }
        EventBusManager.getInstance().asyncBus.post(event)
    }

    /**
     * A null anchorBean posts nothing. beforeLogin runs only for loginType 1, and the user info is
     * saved before setUser and onLogin receive the bean.
     */
    override fun onAsyncResponse(anchorBean: AuchorMeBean?) {
        anchorBean?.let {
            if (params.loginType == 1) {
                UserRouterWrapper.getRouter()?.beforeLogin()
            }

            EventAgentWrapper.setUid(it.uid)
            UserUtils.saveUserInfo(it)

            UserRouterWrapper.getRouter()?.setUser(it)

            val isNew = anchorBean.isnew
            UserUtils.setIsNew(isNew)
            UserUtils.setNewbie(anchorBean.newbiew)
            // Logged only for a new account not flagged forced: isnew true with forced false logs
            // it, isnew true with forced true does not.
            if (isNew && !anchorBean.forced) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_user_registered")
            }

            UserUtils.setHasPass(true)
            UserUtils.setSource("mobile")
            UserUtils.setPhoneNumber(params.mobile)
            UserUtils.setHasMb(true)
            anchorBean.sun_task?.let {
                UserUtils.setSunTaskSun(it.sun)
            }
            MessageDbManager.getInstance().initUser(it.uid)

            val bean = UserStatBean()
            bean.from = "LogiActivity"
            UserStatManager.reportUserStat(bean)

            UserRouterWrapper.getRouter()?.onLogin(it, "mobile")

            // Success uses the same event type as failure, with anchorBean set and the server's
            // errno copied over.
            val event = UserBean(15)
            event.anchorBean = it
            event.errno = it.errno
            EventBusManager.getInstance().asyncBus.post(event)
        }
    }
}

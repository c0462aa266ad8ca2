/*
 * Handles the reply to the login request built from UserRequestActiveParams. A failure does one of
 * three things: it opens a continue-or-cancel dialog that can resend the same params, hands off to
 * ActiveUserCallback, or posts UserBean(1) with a mapped error. A success stores the profile,
 * flags and guide data in UserUtils, reports a stat, switches the message database, and finally
 * posts UserBean(1) with the reply. The params object is shared with the resend, so a change made
 * to it here is part of the retried request.
 */
package com.bralefen.user.net

import android.text.TextUtils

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
import com.bralefen.user.RookieGuideMgr
import com.bralefen.user.UserStatBean
import com.bralefen.user.UserStatManager
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

import kotlin.jvm.internal.Ref

class ActiveLoginListener(private val params: UserRequestActiveParams) :
    ModelRequestListener<AuchorMeBean> {
    override fun onResponse(anchorBean: AuchorMeBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, bean: AuchorMeBean?) {
        // Errno 2215 opens the dialog only when an activity is in front; with no current activity
        // it falls through to the generic error event below.
        if (errno == 2215) {
            val activity = AppPageManager.getInstance().currentActivity
            if (activity != null) {
                // The holder lets the dismiss and button listeners, which are created before show,
                // reach the same dialog instance.
                val dialog = Ref.ObjectRef<CustomDialogNew>()
                dialog.element = CustomDialogNew(activity)
                dialog.element!!.setMessageText("该账号已在其他地方登录，\n是否继续？")
                dialog.element!!.setConfirmText("继续")
                dialog.element!!.setCancelText("取消")
                // A dismissal not made by the buttons posts UserBean(51) with the original errno
                // and message.
                dialog.element!!.setOnDismissListener { dialogInterface ->
                    dialog.element!!.dismiss()
                    val resultBean: BaseBean = UserBean(51)
                    resultBean.errno = errno
                    resultBean.errmsg = msg
                    EventBusManager.getInstance().asyncBus.post(resultBean)
                }
                dialog.element!!.setDismissListener(object :
                    CustomDialogNew.DismissListener() {
                    override fun onClickCancel() {
                        // The dismiss listener is cleared before dismissing, so this button posts
                        // UserBean(51) once rather than a second time from the dismiss callback.
                        dialog.element!!.setOnDismissListener(null)
                        dialog.element!!.dismiss()
                        val bean: BaseBean = UserBean(51)
                        bean.errno = errno
                        bean.errmsg = msg
                        EventBusManager.getInstance().asyncBus.post(bean)
                    }

                    override fun onCLickOk() {
                        // Check is set to "0" on the shared params before the request is sent
                        // again through activeUser. No event is posted for the original error, and
                        // the dismiss listener is cleared first so closing the dialog posts
                        // nothing either.
                        params.check = "0"
                        UserNetHelper.activeUser(params, null)
                        dialog.element!!.setOnDismissListener(null)
                        dialog.element!!.dismiss()
                    }

                    override fun Trigger(`object`: Any?) {}
                })
                dialog.element!!.show()
                return
            }
        }
        // Second verify (3000 sets the code, 3001 asks for it) opens SecondVerifyAct as
        // ActiveUserCallback does, with no error event.
        if (errno == 3000 || errno == 3001) {
            ActiveUserCallback(params).onFailure(e, errno, msg, bean)
            return
        }
        UserNetHelper.handleAuthError(errno)
        val message = UserNetHelper.getErrorMessage(errno, msg)
        val userEvent = UserBean(1)
        userEvent.source = params.source
        userEvent.errno = errno
        userEvent.errmsg = message
        // Only for errno 1105 and 1192 is the response data copied into the event; it is null when
        // the failure carried no bean.
        if (errno == 1105 || errno == 1192) {
            userEvent.data = bean?.data
        }
        EventBusManager.getInstance().asyncBus.post(userEvent)
    }

    override fun onAsyncResponse(anchorBean: AuchorMeBean?) {
        if (anchorBean != null) {
            // LoginType 1 triggers onRelogin before any new user state is saved.
            if (params.loginType == 1) {
                UserRouterWrapper.getRouter()?.onRelogin()
            }
            EventAgentWrapper.setUid(anchorBean.uid)
            UserRouterWrapper.getRouter()?.onLoginSuccess(anchorBean)
            UserUtils.saveUserInfo(anchorBean)
            UserUtils.setIsNew(anchorBean.isnew)
            // The registered event is sent only for a new account that was not forced. For
            // example, isnew true with forced false sends it, while isnew true with forced true
            // skips it.
            if (anchorBean.isnew && !anchorBean.forced) {
                EventAgentWrapper.onEvent(
                    AppEnvLite.getContext(),
                    "pelmevio_user_registered"
                )
            }
            UserUtils.setIsNew2(anchorBean.isnew2)
            UserUtils.setNewbie(anchorBean.newbiew)
            UserUtils.setSource(params.source)
            val sun_task = anchorBean.sun_task
            if (sun_task != null) {
                UserUtils.setSunTaskSun(sun_task.sun)
            }
            if (!TextUtils.isEmpty(params.mbregion)) {
                UserUtils.getInstance().mbRegion = params.mbregion
            }
            if (!TextUtils.isEmpty(params.mbcode)) {
                UserUtils.getInstance().mbCode = params.mbcode
            }
            if ("mobile" == params.source) {
                UserUtils.setPhoneNumber(params.rid)
            }
            // Guide state is updated only when a guide URL came back; an empty URL keeps whatever
            // was stored before.
            if (!TextUtils.isEmpty(anchorBean.user2_guide_h5_url)) {
                RookieGuideMgr.instance
                    .setGuide(anchorBean.show_new_user2_h5, anchorBean.user2_guide_h5_url)
                UserUtils.setShowUserNew2H5(anchorBean.show_new_user2_h5)
                UserUtils.setUserNew2H5Url(anchorBean.user2_guide_h5_url)
            }
            val bean = UserStatBean()
            // Source "jq_mobile" reports from "StartActivity"; every other source, including
            // "mobile", reports "LogiActivity".
            bean.from =
                if ("jq_mobile" == params.source) "StartActivity" else "LogiActivity"
            UserStatManager.reportUserStat(bean)
            UserUtils.setHasMb(anchorBean.hasmb)
            // The message database is switched to the new uid before the second router callback
            // and before the final event is posted.
            MessageDbManager.getInstance().switchUser(anchorBean.uid)
            UserRouterWrapper.getRouter()?.onLoginSuccess(anchorBean, params.source)
            val userEvent = UserBean(1)
            userEvent.anchorBean = anchorBean
            userEvent.errno = anchorBean.errno
            EventBusManager.getInstance().asyncBus.post(userEvent)
        }
    }
}

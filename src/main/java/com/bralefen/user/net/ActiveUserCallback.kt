/*
 * Finishes a login or registration request built from UserRequestActiveParams. A non-null success
 * response flows through the router, the statistics agent and UserUtils. The message database is
 * then switched to the new uid before the final routing call and a type 1 UserBean is posted.
 * Failures branch on errno: 2215 asks in a dialog whether to continue and may resend the same
 * params, and 3000 or 3001 hand the params to a verification screen. Every other errno, and those
 * cases when no activity is current, posts a type 1 error event.
 */
package com.bralefen.user.net

import android.content.Intent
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

class ActiveUserCallback(
    private val params: UserRequestActiveParams
) : ModelRequestListener<AuchorMeBean> {
    override fun onAsyncResponse(response: AuchorMeBean?) {
        if (response != null) {
            // loginType 1 triggers onRelogin before any of the new user's data is stored.
            if (params.loginType == 1) {
                UserRouterWrapper.getRouter()?.onRelogin()
            }
            EventAgentWrapper.setUid(response.uid)
            UserRouterWrapper.getRouter()?.onLoginSuccess(response)
            UserUtils.setCachedUser(response)
            UserUtils.setIsNew(response.isnew)
            // The registration event fires only for new users whose forced flag is false.
            if (response.isnew && !response.forced) {
                EventAgentWrapper.onEvent(
                    AppEnvLite.getContext(),
                    "pelmevio_user_registered"
                )
            }
            UserUtils.setIsNew2(response.isnew2)
            UserUtils.setNewbie(response.newbiew)
            UserUtils.setSource(params.source)
            val sun_task = response.sun_task
            // A response without sun_task leaves the stored sun value untouched.
            if (sun_task != null) {
                UserUtils.setSunTaskSun(sun_task.sun)
            }
            if (!TextUtils.isEmpty(params.mbregion)) {
                UserUtils.getInstance().setMbRegion(params.mbregion)
            }
            if (!TextUtils.isEmpty(params.mbcode)) {
                UserUtils.getInstance().setMbCode(params.mbcode)
            }
            if ("mobile" == params.source) {
                // For a mobile source the phone number comes from params.rid, not from the
                // response.
                UserUtils.setPhoneNumber(params.rid)
            }

            //新用户自导航
            if (!TextUtils.isEmpty(response.user2_guide_h5_url)) {
                RookieGuideMgr.instance.setGuide(response.show_new_user2_h5, response.user2_guide_h5_url)
                UserUtils.setShowUserNew2H5(response.show_new_user2_h5)
                UserUtils.setUserNew2H5Url(response.user2_guide_h5_url)
            }

            //上报用户信息
            val bean = UserStatBean()
            // Only the jq_mobile source reports StartActivity; every other source, including
            // mobile, reports LogiActivity.
            bean.from = if ("jq_mobile" == params.source) "StartActivity" else "LogiActivity"
            UserStatManager.reportUserStat(bean)

            UserUtils.setHasMb(response.hasmb)
            // Runs after every UserUtils write and before the final routing call and the type 1
            // event.
            MessageDbManager.getInstance().switchUser(response.uid)
            //最后进行路由操作
            UserRouterWrapper.getRouter()?.onLoginSuccess(response, params.source)
            val bus = UserBean(1)
            bus.anchorBean = response
            bus.errno = response.errno
            EventBusManager.getInstance().mainBus.post(bus)
        }
    }

    override fun onFailure(
        e: HttpError,
        errno: Int,
        msg: String,
        response: AuchorMeBean?
    ) {
        // With a current activity, errno 2215 shows a continue/cancel dialog and returns; with no
        // activity it falls through to the generic error event.
        if (errno == 2215) {
            val context = AppPageManager.getInstance().currentActivity
            if (context != null) {
                val dialog = CustomDialogNew(context)
                dialog.setMessageText("该账号已在其他地方登录，\n是否继续？")
                dialog.setConfirmText("继续")
                dialog.setCancelText("取消")
                // handled is shared by the button callbacks and the dismiss listener. Both buttons
                // set it before dismissing, so after a tap the listener posts nothing, and only a
                // dismiss without a button posts from there.
                var handled = false
                // Closing the dialog without a button posts type 51 with the original errno and
                // server message.
                dialog.setOnDismissListener {
                    dialog.dismiss()
                    if (!handled) {
                        val bus = UserBean(51)
                        bus.errno = errno
                        bus.errmsg = msg
                        EventBusManager.getInstance().mainBus.post(bus)
                    }
                }
                dialog.setDismissListener(object : CustomDialogNew.DismissListener() {
                    override fun onCLickOk() {
                        // The retry reuses and mutates this same params object, so check stays "0"
                        // for any later use of it.
                        params.check = "0"
                        //再来一份
                        UserNetHelper.activeUser(params, null)
                        handled = true
                        dialog.dismiss()
                    }

                    override fun onClickCancel() {
                        handled = true
                        dialog.dismiss()
                        //如果取消的话,那么，通知退出
                        val bus = UserBean(51)
                        bus.errno = errno
                        bus.errmsg = msg
                        EventBusManager.getInstance().mainBus.post(bus)
                    }

                    override fun Trigger(o: Any?) {
                    }
                })
                dialog.show()
                return
            }
        } else if (errno == 3000 || errno == 3001) {
            val context = AppPageManager.getInstance().currentActivity
            if (context != null) {
                val intent = Intent()
                intent.setClassName(
                    context,
                    "com.bralefen.login.SecondVerifyAct"
                )
                // The full request params and the errno travel to the verification screen, which
                // is started by class name.
                intent.putExtra("requestParams", params)
                intent.putExtra("errno", errno)
                context.startActivity(intent)
                // Without an activity this falls through to the generic error event.
                return
            }
        }

        UserNetHelper.handleErrno(errno)
        val errmsg: String = UserNetHelper.getErrorMessage(errno, msg)
        val bus = UserBean(1)
        bus.source = params.source
        bus.errno = errno
        bus.errmsg = errmsg
        // Only errnos 1105 and 1192 copy the response's data onto the event; a null response
        // leaves it null.
        if (errno == 1105 || errno == 1192) bus.data = response?.data
        EventBusManager.getInstance().mainBus.post(bus)
    }

    override fun onResponse(response: AuchorMeBean?) {}
}

/*
 * Handles a registration reply much like a login. On success it gives the account to the router
 * and stores the newcomer flags, the phone number and, when non-empty, the region and code from
 * params. It then calls onLogin, posts a type-14 UserBean and initialises the message database for
 * the uid. A failure posts a type-14 event with the mapped error message.
 */
package com.bralefen.user.net

import android.text.TextUtils
import com.bralefen.bean.AuchorMeBean
import com.bralefen.db.MessageDbManager
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean

internal class RegisterListener(private val params: UserRequestRegisterParams) : ModelRequestListener<AuchorMeBean> {
    override fun onResponse(anchorBean: AuchorMeBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, anchorBean: AuchorMeBean?) {
        UserNetHelper.handleAuthError(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, msg)
        val event = UserBean(14)
        event.errno = errno
        event.errmsg = errmsg
        // Response data is attached only for errno 1105.
        if (errno == 1105) {
            event.data = anchorBean?.data
        }
        EventBusManager.getInstance().asyncBus.post(event)
    }

    override fun onAsyncResponse(anchorBean: AuchorMeBean?) {
        anchorBean?.let {
            if (params.registerType == 1) {
                UserRouterWrapper.getRouter()?.beforeLogin()
            }

            UserRouterWrapper.getRouter()?.setUser(it)

            UserUtils.setIsNew(it.isnew)
            UserUtils.setNewbie(anchorBean.newbiew)
            UserUtils.setSource("mobile")
            UserUtils.setPhoneNumber(params.mobile)
            UserUtils.setHasMb(true)

            // An empty or null region or code leaves any stored value untouched.
            if (! TextUtils.isEmpty(params.mbregion)) {
                UserUtils.getInstance().setMbRegion(params.mbregion)
            }
            if (! TextUtils.isEmpty(params.mbcode)) {
                UserUtils.getInstance().setMbCode(params.mbcode)
            }

            UserRouterWrapper.getRouter()?.onLogin(it, "mobile")

            val event = UserBean(14)
            event.anchorBean = it
            event.errno = it.errno
            EventBusManager.getInstance().asyncBus.post(event)

            // Unlike the login flow, the message database is initialised only after onLogin and
            // after the event has been posted.
            MessageDbManager.getInstance().initUser(it.uid)
        }
    }
}

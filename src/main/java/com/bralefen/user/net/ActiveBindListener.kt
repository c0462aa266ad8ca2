/*
 * Handles the reply to an account bind request that also logs the user in. On success it stores
 * the bound account details in UserUtils, switches the message database to the returned uid,
 * notifies the router, and then posts UserBean(38) on the async bus. On failure it posts the same
 * event type with the error. The constructor values are applied only after a non-null reply, and
 * the success event is posted after all of that state is stored.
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
import com.bralefen.userhelper.R
import com.bralefen.utils.StringUtilsLite
import com.lidroid.xutils.BaseBean

class ActiveBindListener(
    private val source: String, private val mbRegion: String,
    private val mbCode: String, private val rid: String
) : ModelRequestListener<AuchorMeBean> {
    override fun onResponse(anchorBean: AuchorMeBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, bean: AuchorMeBean?) {
        UserNetHelper.handleAuthError(errno)
        var message = msg
        val userEvent: BaseBean = UserBean(38)
        // Only errno -1 has its message replaced by the localized retry text. Every other code
        // keeps the server message as it came, unlike the listeners that go through
        // getErrorMessage.
        if (errno == -1) {
            message = StringUtilsLite.getString(R.string.network_request_failed_retry)
        }
        userEvent.errno = errno
        userEvent.errmsg = message
        EventBusManager.getInstance().asyncBus.post(userEvent)
    }

    override fun onAsyncResponse(anchorBean: AuchorMeBean?) {
        if (anchorBean != null) {
            UserRouterWrapper.getRouter()?.onLoginSuccess(anchorBean)
            UserUtils.setSource(source)
            if (!TextUtils.isEmpty(mbRegion)) {
                UserUtils.getInstance().mbRegion = mbRegion
            }
            if (!TextUtils.isEmpty(mbCode)) {
                UserUtils.getInstance().mbCode = mbCode
            }
            // For source "mobile" the rid is stored as the phone number and hasmb is left alone;
            // any other source stores the reply's hasmb flag instead.
            if ("mobile" == source) {
                UserUtils.setPhoneNumber(rid)
            } else {
                UserUtils.setHasMb(anchorBean.hasmb)
            }
            MessageDbManager.getInstance().switchUser(anchorBean.uid)
            UserRouterWrapper.getRouter()?.onLoginSuccess(anchorBean, source)
            val bean = UserBean(38)
            bean.anchorBean = anchorBean
            bean.errno = anchorBean.errno
            EventBusManager.getInstance().asyncBus.post(bean)
        }
    }
}

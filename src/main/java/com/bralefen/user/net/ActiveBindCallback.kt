/*
 * Completes an account-bind request. A non-null success response is passed to the router. Then the
 * source and any non-empty region, code and phone are saved into UserUtils, and the message
 * database is switched to the response's uid. After that the router is called again with the
 * source, and a type 38 UserBean is posted. A null success response posts nothing. Failure posts a
 * type 38 event with the errno and a message.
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

class ActiveBindCallback(
    private val source: String?,
    private val mbregion: String?,
    private val mbcode: String?,
    private val phone: String?
) : ModelRequestListener<AuchorMeBean> {

    override fun onAsyncResponse(response: AuchorMeBean?) {
        response?.let {
            UserRouterWrapper.getRouter()?.onLoginSuccess(response)
            UserUtils.setSource(source)
            // Null or empty region and code are skipped, so the values stored earlier stay in
            // place.
            if (!TextUtils.isEmpty(mbregion)) {
                UserUtils.getInstance().setMbRegion(mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                UserUtils.getInstance().setMbCode(mbcode)
            }
            // Only a mobile source stores the phone; any other source records hasmb from the
            // response instead.
            if ("mobile" == source) {
                UserUtils.setPhoneNumber(phone)
            } else {
                UserUtils.setHasMb(response.hasmb)
            }
            MessageDbManager.getInstance().switchUser(response.uid)
            //最后进行路由操作
            UserRouterWrapper.getRouter()?.onLoginSuccess(response, source)
            val bus = UserBean(38)
            bus.anchorBean = response
            bus.errno = response.errno
            EventBusManager.getInstance().mainBus.post(bus)
        }
    }

    override fun onFailure(e: HttpError, errno: Int, msg: String, response: AuchorMeBean?) {
        UserNetHelper.handleErrno(errno)
        val bus = UserBean(38)
        // Only errno -1 is given the local retry text. Every other errno passes the server message
        // through unchanged, without UserNetHelper.getErrorMessage.
        val errmsg =
            if (errno == -1) StringUtilsLite.getStringRes(R.string.user_network_request_failed_retry) else msg
        bus.errno = errno
        bus.errmsg = errmsg
        EventBusManager.getInstance().mainBus.post(bus)
    }

    override fun onResponse(response: AuchorMeBean?) {}
}

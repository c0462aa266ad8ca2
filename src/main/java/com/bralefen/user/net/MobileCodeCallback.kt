/*
 * Reports a mobile-code request as a type 5 UserBean. Success carries only the response errno, and
 * failure carries the errno plus the message from UserNetHelper.getErrorMessage. A null success
 * response posts nothing.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class MobileCodeCallback : ModelRequestListener<BaseBean> {
    override fun onAsyncResponse(baseBean: BaseBean?) {
        baseBean?.apply {
            val code: BaseBean = UserBean(5)
            code.errno = this.errno
            EventBusManager.getInstance().mainBus.post(code)
        }
    }

    override fun onFailure(
        e: HttpError,
        errno: Int,
        msg: String,
        response: BaseBean?
    ) {
        // handleErrno runs for every failure errno before the event is built.
        UserNetHelper.handleErrno(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, msg)
        val bus: BaseBean = UserBean(5)
        bus.errno = errno
        bus.errmsg = errmsg
        EventBusManager.getInstance().mainBus.post(bus)
    }

    override fun onResponse(response: BaseBean?) {
    }
}

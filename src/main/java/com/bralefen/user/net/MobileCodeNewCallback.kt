/*
 * Reports a mobile-code request as a type 30 UserBean. Success carries only the response errno;
 * failure carries the errno, the mapped message and the captcha given to the constructor.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class MobileCodeNewCallback(private val captcha: String?) : ModelRequestListener<BaseBean> {
    override fun onAsyncResponse(baseBean: BaseBean?) {
        // A null response posts nothing.
        baseBean?.apply {
            val code: BaseBean = UserBean(30)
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
        UserNetHelper.handleErrno(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, msg)
        val bus = UserBean(30)
        bus.errno = errno
        bus.errmsg = errmsg
        // The constructor's captcha is attached only here; success events never carry it.
        bus.captcha = captcha
        EventBusManager.getInstance().mainBus.post(bus)
    }

    override fun onResponse(response: BaseBean?) {
    }
}

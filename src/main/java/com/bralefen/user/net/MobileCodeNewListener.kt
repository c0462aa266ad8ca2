/*
 * Posts a type-30 UserBean on the async event bus for either outcome: a failure carries the mapped
 * error message and the captcha given to the constructor, a success only the response's errno.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

internal class MobileCodeNewListener(private val captcha: String) : ModelRequestListener<BaseBean> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, baseBean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, msg)
        val event = UserBean(30)
        event.errno = errno
        event.errmsg = errmsg
        event.captcha = captcha
        EventBusManager.getInstance().asyncBus.post(event)
    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        // A null success body posts nothing.
        baseBean?.let {
            val event = UserBean(30)
            event.errno = baseBean.errno
            EventBusManager.getInstance().asyncBus.post(event)
        }
    }
}

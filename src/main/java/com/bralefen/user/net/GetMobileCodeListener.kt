/*
 * Posts UserBean(5) on the async bus for a mobile code request. A failure carries the errno and
 * mapped message, while a success carries only the reply's errno. A null success reply posts
 * nothing.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class GetMobileCodeListener : ModelRequestListener<BaseBean?> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, bean: BaseBean?) {
        // HandleAuthError runs for every failure code before the event is built.
        UserNetHelper.handleAuthError(errno)
        val message = UserNetHelper.getErrorMessage(errno, msg)
        val userEvent: BaseBean = UserBean(5)
        userEvent.errno = errno
        userEvent.errmsg = message
        EventBusManager.getInstance().asyncBus.post(userEvent)
    }

    override fun onAsyncResponse(bean: BaseBean?) {
        if (bean != null) {
            val userEvent: BaseBean = UserBean(5)
            userEvent.errno = bean.errno
            EventBusManager.getInstance().asyncBus.post(userEvent)
        }
    }
}

package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

/**
 * Posts UserBean(5). Success carries only the server errno, and a null success bean posts nothing.
 */
class GetMobileCodeListener : ModelRequestListener<BaseBean?> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, bean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val message = UserNetHelper.getErrorMessage(errno, msg)
        val bean2: BaseBean = UserBean(5)
        bean2.errno = errno
        bean2.errmsg = message
        EventBusManager.getInstance().asyncBus.post(bean2)
    }

    override fun onAsyncResponse(bean: BaseBean?) {
        if (bean != null) {
            val bean2: BaseBean = UserBean(5)
            bean2.errno = bean.errno
            EventBusManager.getInstance().asyncBus.post(bean2)
        }
    }
}

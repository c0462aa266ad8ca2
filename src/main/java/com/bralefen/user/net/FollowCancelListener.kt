/*
 * Reports the outcome of an unfollow request for userId as UserBean(4) on the async bus; a failure
 * carries the errno and the mapped message.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class FollowCancelListener(private val userId: String) : ModelRequestListener<BaseBean?> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, bean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val message = UserNetHelper.getErrorMessage(errno, msg)
        val userEvent = UserBean(4)
        userEvent.mUserId = userId
        userEvent.errno = errno
        userEvent.errmsg = message
        EventBusManager.getInstance().asyncBus.post(userEvent)
    }

    override fun onAsyncResponse(bean: BaseBean?) {
        // The reply body is never read and a null bean is accepted. The router is told the follow
        // is now off before the event goes out, and the success event sets no errno.
        val userEvent = UserBean(4)
        userEvent.mUserId = userId
        UserRouterWrapper.getRouter()?.notifyFollowChanged(userId, false)
        EventBusManager.getInstance().asyncBus.post(userEvent)
    }
}

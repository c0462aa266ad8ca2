/*
 * Reports an unfollow request as a type 4 UserBean carrying the user id.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class FollowCancelCallback(private val userId: String?) : ModelRequestListener<BaseBean> {
    override fun onAsyncResponse(respCancel: BaseBean?) {
        // The response body, even when null, is ignored; the router is told the follow state is
        // false before the event is posted.
        val bus = UserBean(4)
        bus.mUserId = userId
        UserRouterWrapper.getRouter()?.notifyFollowChanged(userId, false)
        EventBusManager.getInstance().mainBus.post(bus)
    }

    override fun onFailure(
        e: HttpError,
        errno: Int,
        msg: String,
        response: BaseBean?
    ) {
        // On failure the router is not notified; the event carries the errno and the mapped
        // message.
        UserNetHelper.handleErrno(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, msg)
        val bus = UserBean(4)
        bus.mUserId = userId
        bus.errno = errno
        bus.errmsg = errmsg
        EventBusManager.getInstance().mainBus.post(bus)
    }

    override fun onResponse(response: BaseBean?) {
    }
}

/*
 * Checks whether userId is followed and posts a type 33 UserBean with the id and a fresh
 * AuchorMeBean whose only set field is followed.
 */
package com.bralefen.user.net

import com.bralefen.bean.AuchorMeBean
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

class CheckFollowedCallback(private val userId: String?) : ModelRequestListener<BaseBean> {
    override fun onAsyncResponse(response: BaseBean?) {
        var followed = false
        // The flag is read from data.users[userId]. A null response, bad JSON, a missing key or a
        // non-boolean value is caught, which leaves followed false, and the event is still posted.
        try {
            val jsonObject = JSONObject((response?.data)!!)
            val users = jsonObject.getJSONObject("users")
            followed = users.getBoolean(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val bus = UserBean(33)
        val bean = AuchorMeBean()
        bus.mUserId = userId
        bean.followed = followed
        bus.anchorBean = bean
        EventBusManager.getInstance().mainBus.post(bus)
    }

    override fun onFailure(
        e: HttpError,
        errno: Int,
        msg: String,
        response: BaseBean?
    ) {
        UserNetHelper.handleErrno(errno)
        val bus = UserBean(33)
        bus.mUserId = userId
        bus.errno = errno
        // Failure sends the server message as is, not through getErrorMessage.
        bus.errmsg = msg
        EventBusManager.getInstance().mainBus.post(bus)
    }

    override fun onResponse(response: BaseBean?) {
    }
}

/*
 * Asks whether the current user follows userId and posts the answer as UserBean(33) tagged with
 * that id. A success carries the flag in a fresh AuchorMeBean, and a failure carries the raw errno
 * and server message.
 */
package com.bralefen.user.net

import com.bralefen.bean.AuchorMeBean
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

import org.json.JSONObject

class CheckIsFollowedListener(private val userId: String) : ModelRequestListener<BaseBean?> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, bean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val userEvent = UserBean(33)
        userEvent.mUserId = userId
        userEvent.errno = errno
        userEvent.errmsg = msg
        EventBusManager.getInstance().asyncBus.post(userEvent)
    }

    override fun onAsyncResponse(bean: BaseBean?) {
        // Followed stays false when the bean is null, the data is not JSON, or "users" lacks
        // userId; the exception is printed and the event is still posted. For example, data
        // {"users":{"42":true}} with userId "42" gives true.
        var followed = false
        try {
            val json = JSONObject(bean!!.data)
            val users = json.getJSONObject("users")
            followed = users.getBoolean(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val userEvent = UserBean(33)
        val me = AuchorMeBean()
        userEvent.mUserId = userId
        me.followed = followed
        userEvent.anchorBean = me
        EventBusManager.getInstance().asyncBus.post(userEvent)
    }
}

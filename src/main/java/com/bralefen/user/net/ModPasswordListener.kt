/*
 * Handles a password-change reply. On success it stores any token and sign values found in the
 * response data, marks the user as having a password, and posts a type-19 UserBean. On failure it
 * posts a type-19 event with the message mapped by getErrorMessage.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

internal class ModPasswordListener : ModelRequestListener<BaseBean> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, baseBean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, msg)
        val event = UserBean(19)
        event.errno = errno
        event.errmsg = errmsg
        EventBusManager.getInstance().asyncBus.post(event)
    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        baseBean?.let {
            // Data that is not valid JSON is swallowed here, so setHasPass and the success event
            // still run; token and sign are each written only when their key is present.
            try {
                val obj = JSONObject(baseBean.data)
                if (obj.has("token")) {
                    UserUtilsLite.setToken(obj.optString("token"))
                }
                if (obj.has("sign")) {
                    UserUtils.setTokenSignature(obj.optString("sign"))
                }
            } catch (ignored: Exception) {
            }
            UserUtils.setHasPass(true)
            val event = UserBean(19)
            event.errno = baseBean.errno
            EventBusManager.getInstance().asyncBus.post(event)
        }
    }
}

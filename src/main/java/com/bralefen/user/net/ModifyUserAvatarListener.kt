/*
 * On success, copies avatar, avatar_m and avatar_l from the JSON string given to the constructor
 * (not from the server reply) into UserUtils, then posts a type-36 UserBean with the response
 * errno. On failure it posts a type-36 event with the server msg as received, without
 * getErrorMessage mapping.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean
import org.json.JSONException
import org.json.JSONObject

internal class ModifyUserAvatarListener(private val json: String) : ModelRequestListener<BaseBean> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, baseBean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val event = UserBean(36)
        event.errno = errno
        event.errmsg = msg
        EventBusManager.getInstance().asyncBus.post(event)
    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        try {
            // A malformed json string fails here, before any setter runs, so nothing is stored and
            // no type-36 event is posted; keys missing from json leave the stored values as they
            // were.
            val obj = JSONObject(json)
            if (obj.has("avatar")) {
                UserUtils.setAvatar(obj.optString("avatar"))
            }
            if (obj.has("avatar_m")) {
                UserUtils.setAvatarM(obj.optString("avatar_m"))
            }
            if (obj.has("avatar_l")) {
                UserUtils.setAvatarL(obj.optString("avatar_l"))
            }
            val event = UserBean(36)
            event.errno = baseBean?.errno ?: throw NullPointerException()
            EventBusManager.getInstance().asyncBus.post(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

/*
 * Applies a profile edit on the device once the request succeeds. Each of nine keys, nickname
 * through avatar_l, found in the JSON string passed to the constructor is written to UserUtils,
 * then a type-6 UserBean with the response errno is posted on the async event bus. A failure posts
 * a type-6 event with the server msg as received.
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

internal class ModifyUserListener(private val json: String) : ModelRequestListener<BaseBean> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError?, errno: Int, msg: String, baseBean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val event = UserBean(6)
        event.errno = errno
        event.errmsg = msg
        EventBusManager.getInstance().asyncBus.post(event)
    }

    override fun onAsyncResponse(baseBean: BaseBean?) {
        try {
            // Values come from the constructor's json, not from baseBean: {"nickname":"a"} updates
            // only the nickname and leaves the other eight fields as stored.
            val obj = JSONObject(json)
            if (obj.has("nickname")) {
                UserUtils.setNickname(obj.optString("nickname"))
            }
            if (obj.has("signature")) {
                UserUtils.setSignature(obj.optString("signature"))
            }
            if (obj.has("astro")) {
                UserUtils.setAstro(obj.optString("astro"))
            }
            if (obj.has("birthday")) {
                UserUtils.setBirthday(obj.optString("birthday"))
            }
            if (obj.has("location")) {
                UserUtils.setLocation(obj.optString("location"))
            }
            if (obj.has("gender")) {
                UserUtils.setGender(obj.optString("gender"))
            }
            if (obj.has("avatar")) {
                UserUtils.setAvatar(obj.optString("avatar"))
            }
            if (obj.has("avatar_m")) {
                UserUtils.setAvatarM(obj.optString("avatar_m"))
            }
            if (obj.has("avatar_l")) {
                UserUtils.setAvatarL(obj.optString("avatar_l"))
            }
            val errEvent = UserBean(6)
            errEvent.errno = baseBean?.errno ?: throw NullPointerException()
            EventBusManager.getInstance().asyncBus.post(errEvent)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

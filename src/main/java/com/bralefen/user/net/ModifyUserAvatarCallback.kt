/*
 * Posts a type-36 UserBean for an avatar update request. On success the avatar URLs come from the
 * JSON string given to the constructor, not from the response, and each of the three sizes is
 * stored only if its key is present. Failures post the server message as received, without
 * UserNetHelper.getErrorMessage.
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

class ModifyUserAvatarCallback(private val json: String) : ModelRequestListener<BaseBean> {

	override fun onFailure(e: HttpError, errno: Int, msg: String, data: BaseBean?) {
		UserNetHelper.handleErrno(errno)
		val bean = UserBean(36)
		bean.errno = errno
		bean.errmsg = msg
		EventBusManager.getInstance().mainBus.post(bean)
	}

	override fun onResponse(data: BaseBean?) {
	}

	override fun onAsyncResponse(data: BaseBean?) {
		try {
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

			val bean = UserBean(36)
			bean.errno = data!!.errno
			EventBusManager.getInstance().mainBus.post(bean)

		} catch (e: JSONException) {
			e.printStackTrace()
		}

	}
}

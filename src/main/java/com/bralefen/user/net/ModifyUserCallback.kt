/*
 * Posts a type-6 UserBean for a profile edit request. On success it copies into UserUtils each
 * profile field present in the JSON string passed to the constructor, so only the fields sent in
 * the edit change locally; failures post the raw server message.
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

class ModifyUserCallback(private val json: String) : ModelRequestListener<BaseBean> {

	override fun onFailure(e: HttpError?, errno: Int, msg: String, data: BaseBean?) {
		UserNetHelper.handleErrno(errno)
		val bean = UserBean(6)
		bean.errno = errno
		bean.errmsg = msg
		EventBusManager.getInstance().mainBus.post(bean)
	}

	override fun onResponse(data: BaseBean?) {
	}

	override fun onAsyncResponse(data: BaseBean?) {
		try {
			// Fields are read from the request JSON rather than the response; for example,
			// {"nickname":"a"} updates only the nickname and leaves gender and avatars as cached.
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

			val bean = UserBean(6)
			bean.errno = data!!.errno
			EventBusManager.getInstance().mainBus.post(bean)

		} catch (e: JSONException) {
			e.printStackTrace()
		}

	}
}

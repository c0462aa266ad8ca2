/*
 * Reports a password change as a type-19 UserBean event; failures resolve their message through
 * UserNetHelper, and a success stores any token or sign found in the response data before setting
 * hasPass and posting.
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

class ModPasswordCallback : ModelRequestListener<BaseBean> {

	override fun onFailure(e: HttpError, errno: Int, msg: String, data: BaseBean?) {
		UserNetHelper.handleErrno(errno)
		val errmsg = UserNetHelper.getErrorMessage(errno, msg)
		val bean = UserBean(19)
		bean.errno = errno
		bean.errmsg = errmsg
		EventBusManager.getInstance().mainBus.post(bean)
	}

	override fun onResponse(data: BaseBean?) {
	}

	override fun onAsyncResponse(data: BaseBean?) {
		data?.let {
			// Response data that is not valid JSON skips the token update but still marks the
			// password as set and posts the event.
			try {
				val json = JSONObject(it.data)
				if (json.has("token")) {
					UserUtilsLite.setToken(json.optString("token"))
				}
				if (json.has("sign")) {
					UserUtils.setUsign(json.optString("sign"))
				}
			} catch (e: Exception) {
			}
			UserUtils.setHasPass(true)
			val bean = UserBean(19)
			bean.errno = it.errno
			EventBusManager.getInstance().mainBus.post(bean)
		}
	}

}

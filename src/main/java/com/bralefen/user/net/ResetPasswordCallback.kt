/*
 * Reports a password reset as a type-17 UserBean event. Failures post the resolved message, and a
 * success marks the password as set and posts the response errno.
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

class ResetPasswordCallback(private val resetType: Int) : ModelRequestListener<BaseBean> {

	override fun onFailure(e: HttpError, errno: Int, msg: String, data: BaseBean?) {
		UserNetHelper.handleErrno(errno)
		val errmsg = UserNetHelper.getErrorMessage(errno, msg)
		val bean = UserBean(17)
		bean.errno = errno
		bean.errmsg = errmsg
		EventBusManager.getInstance().mainBus.post(bean)
	}

	override fun onResponse(data: BaseBean?) {
	}

	override fun onAsyncResponse(data: BaseBean?) {
		data?.let {
			try {
				// Only resetType 2 reads token and sign from the response data; other types leave
				// the stored credentials unchanged. A parse error is swallowed, and the event is
				// still posted afterwards.
				if (resetType == 2) {
					val json = JSONObject(it.data)
					if (json.has("token")) {
						UserUtilsLite.setToken(json.optString("token"))
					}
					if (json.has("sign")) {
						UserUtils.setUsign(json.optString("sign"))
					}
				}
			} catch (e: Exception) {
			}
			UserUtils.setHasPass(true)
			val bean = UserBean(17)
			bean.errno = it.errno
			EventBusManager.getInstance().mainBus.post(bean)
		}
	}

}

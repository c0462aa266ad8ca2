/*
 * Posts a type-7 UserBean when a settings request finishes. Failures pass errno through
 * UserNetHelper.handleErrno and set it on the event without a message, while a success posts a
 * bare event whatever the response data holds.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

/**
 * 用户设置回调
 */
class SettingsCallback : ModelRequestListener<BaseBean> {

	override fun onFailure(e: HttpError, errno: Int, msg: String, data: BaseBean?) {
		UserNetHelper.handleErrno(errno)
		val bean = UserBean(7)
		bean.errno = errno
		EventBusManager.getInstance().mainBus.post(bean)
	}

	override fun onResponse(data: BaseBean?) {
	}

	override fun onAsyncResponse(data: BaseBean?) {
		val bean = UserBean(7)
		EventBusManager.getInstance().mainBus.post(bean)
	}

}

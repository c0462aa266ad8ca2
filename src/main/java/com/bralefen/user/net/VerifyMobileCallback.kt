/*
 * Reports a mobile verification request as a type-37 UserBean event. Failures carry errno and the
 * message from UserNetHelper.getErrorMessage; a non-null response posts its errno, and a null
 * response posts nothing at all.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class VerifyMobileCallback : ModelRequestListener<BaseBean> {

	override fun onFailure(e: HttpError, errno: Int, msg: String, data: BaseBean?) {
		UserNetHelper.handleErrno(errno)
		val errmsg = UserNetHelper.getErrorMessage(errno, msg)
		val bean = UserBean(37)
		bean.errno = errno
		bean.errmsg = errmsg
		EventBusManager.getInstance().mainBus.post(bean)
	}

	override fun onResponse(data: BaseBean?) {
	}

	override fun onAsyncResponse(data: BaseBean?) {
		data?.let {
			val bean = UserBean(37)
			bean.errno = it.errno
			EventBusManager.getInstance().mainBus.post(bean)
		}
	}

}

/*
 * Reports a password set request as a type-18 UserBean event. Failures go through UserNetHelper
 * for errno handling and message lookup; a non-null response marks the account as having a
 * password before posting its errno, and a null response posts nothing.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class SetPasswordCallback : ModelRequestListener<BaseBean> {

	override fun onFailure(e: HttpError, errno: Int, msg: String, data: BaseBean?) {
		UserNetHelper.handleErrno(errno)
		val errmsg = UserNetHelper.getErrorMessage(errno, msg)
		val bean = UserBean(18)
		bean.errno = errno
		bean.errmsg = errmsg
		EventBusManager.getInstance().mainBus.post(bean)
	}

	override fun onResponse(data: BaseBean?) {
	}

	override fun onAsyncResponse(data: BaseBean?) {
		data?.let {
			UserUtils.setHasPass(true)
			val bean = UserBean(18)
			bean.errno = it.errno
			EventBusManager.getInstance().mainBus.post(bean)
		}
	}

}

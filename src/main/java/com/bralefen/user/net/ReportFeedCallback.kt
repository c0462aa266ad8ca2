/*
 * Posts a type-10 UserBean tagged with relateId once a report request finishes. Success and
 * failure post the same event type, and only a failure sets errno, after
 * UserNetHelper.handleErrno, so subscribers tell them apart by errno.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class ReportFeedCallback(private val relateId: String) : ModelRequestListener<BaseBean> {

	override fun onFailure(e: HttpError, errno: Int, msg: String, data: BaseBean?) {
		UserNetHelper.handleErrno(errno)
		val bean = UserBean(10)
		bean.mRelateId = relateId
		bean.errno = errno
		EventBusManager.getInstance().mainBus.post(bean)
	}

	override fun onResponse(data: BaseBean?) {
	}

	override fun onAsyncResponse(data: BaseBean?) {
		val bean = UserBean(10)
		bean.mRelateId = relateId
		EventBusManager.getInstance().mainBus.post(bean)
	}
}

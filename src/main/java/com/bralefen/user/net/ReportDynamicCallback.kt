/*
 * Ignores every outcome of its request: all three callbacks are empty, so nothing is posted or
 * stored.
 */
package com.bralefen.user.net

import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.lidroid.xutils.BaseBean

class ReportDynamicCallback : ModelRequestListener<BaseBean> {

	override fun onFailure(e: HttpError, errno: Int, msg: String, data: BaseBean?) {
	}

	override fun onResponse(data: BaseBean?) {
	}

	override fun onAsyncResponse(data: BaseBean?) {
	}
}

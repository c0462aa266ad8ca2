/*
 * Ignores every callback: nothing is stored and no event is posted for any outcome.
 */
package com.bralefen.user.net

import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.lidroid.xutils.BaseBean

internal class ReportDynamicListener : ModelRequestListener<BaseBean> {
    override fun onFailure(e: HttpError, i: Int, s: String, baseBean: BaseBean?) {}
    override fun onAsyncResponse(baseBean: BaseBean?) {}
    override fun onResponse(baseBean: BaseBean?) {}
}

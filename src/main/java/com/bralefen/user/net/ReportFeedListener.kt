/*
 * Posts a type-10 UserBean tagged with the relateId passed to the constructor for either outcome;
 * only the failure event carries an errno, after handleAuthError has checked it.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

internal class ReportFeedListener(private val relateId: String) : ModelRequestListener<BaseBean> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, s: String, baseBean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val event = UserBean(10)
        event.mRelateId = relateId
        event.errno = errno
        EventBusManager.getInstance().asyncBus.post(event)
    }

    /**
     * The body is not read, so a null baseBean still posts the event.
     */
    override fun onAsyncResponse(baseBean: BaseBean?) {
        val event = UserBean(10)
        event.mRelateId = relateId
        EventBusManager.getInstance().asyncBus.post(event)
    }
}

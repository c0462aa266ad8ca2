/*
 * Reports a settings request as a UserBean(7) event on the async bus. Unlike the other user
 * listeners, its failure event carries only the error number and no message.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class SettingsListener :ModelRequestListener<BaseBean?>{
    override fun onFailure(e: HttpError, errorNo: Int, msg: String, bean: BaseBean?) {
        UserNetHelper.handleAuthError(errorNo)
        val baseBean = UserBean(7)
        baseBean.errno = errorNo
        EventBusManager.getInstance().asyncBus.post(baseBean)
    }

    override fun onResponse(bean: BaseBean?) {
    }

    override fun onAsyncResponse(bean: BaseBean?) {
        // Posted even for a null bean, and no errno is copied onto it here.
        val baseBean = UserBean(7)
        EventBusManager.getInstance().asyncBus.post(baseBean)
    }

}

/*
 * Reports a set-password request as a UserBean(18) event on the async bus. Failures carry the
 * error number and a message from UserNetHelper, and a non-null async response marks the account
 * as having a password before posting.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class SetPasswordListener :ModelRequestListener<BaseBean?>{
    override fun onFailure(e: HttpError, errorNo: Int, msg: String, bean: BaseBean?) {
        UserNetHelper.handleAuthError(errorNo)
        val errortip = UserNetHelper.getErrorMessage(errorNo, msg)
        val baseBean = UserBean(18)
        baseBean.errno = errorNo
        baseBean.errmsg = errortip
        EventBusManager.getInstance().asyncBus.post(baseBean)
    }

    override fun onResponse(bean: BaseBean?) {
    }

    override fun onAsyncResponse(bean: BaseBean?) {
        // A null bean posts nothing, so subscribers hear of no outcome.
        if (bean != null) {
            UserUtils.setHasPass(true)
            val baseBean = UserBean(18)
            baseBean.errno = bean.errno
            EventBusManager.getInstance().asyncBus.post(baseBean)
        }
    }
}

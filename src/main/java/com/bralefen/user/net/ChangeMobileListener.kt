/*
 * Reports the result of a change-mobile request as UserBean(23) on the async bus. A failure
 * carries the errno and mapped message, and a success carries the reply's errno. Only a non-null
 * success stores the new region and code in UserUtils; a failure leaves the stored values as they
 * were.
 */
package com.bralefen.user.net

import android.text.TextUtils

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class ChangeMobileListener(private val mbRegion: String, private val mbCode: String) :
    ModelRequestListener<BaseBean?> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, bean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val message = UserNetHelper.getErrorMessage(errno, msg)
        val userEvent: BaseBean = UserBean(23)
        userEvent.errno = errno
        userEvent.errmsg = message
        EventBusManager.getInstance().asyncBus.post(userEvent)
    }

    override fun onAsyncResponse(bean: BaseBean?) {
        if (bean != null) {
            val userEvent: BaseBean = UserBean(23)
            userEvent.errno = bean.errno
            // An empty region or code is skipped so it never overwrites a stored value; each of
            // the two is checked on its own.
            if (!TextUtils.isEmpty(mbRegion)) {
                UserUtils.getInstance().mbRegion = mbRegion
            }
            if (!TextUtils.isEmpty(mbCode)) {
                UserUtils.getInstance().mbCode = mbCode
            }
            EventBusManager.getInstance().asyncBus.post(userEvent)
        }
    }
}

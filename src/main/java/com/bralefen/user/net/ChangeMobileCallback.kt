/*
 * Reports a change-mobile request as a type 23 UserBean on the main bus. The new region and code
 * are saved into UserUtils only when the success path runs. Failure posts the errno and the
 * message mapped by UserNetHelper.getErrorMessage, and leaves stored values alone.
 */
package com.bralefen.user.net

import android.text.TextUtils
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

class ChangeMobileCallback(
    private val mbRegion: String?,
    private val mbCode: String?
) : ModelRequestListener<BaseBean> {
    override fun onAsyncResponse(baseBean: BaseBean?) {
        // A null response stores nothing and posts no event.
        baseBean?.apply {
            val bus: BaseBean = UserBean(23)
            bus.errno = this.errno
            // Null or empty values are skipped, keeping whatever region or code was stored before.
            if (!TextUtils.isEmpty(mbRegion)) {
                UserUtils.getInstance().setMbRegion(mbRegion)
            }
            if (!TextUtils.isEmpty(mbCode)) {
                UserUtils.getInstance().setMbCode(mbCode)
            }
            EventBusManager.getInstance().mainBus.post(bus)
        }
    }

    override fun onFailure(
        e: HttpError,
        errno: Int,
        msg: String,
        response: BaseBean?
    ) {
        UserNetHelper.handleErrno(errno)
        val errmsg = UserNetHelper.getErrorMessage(errno, msg)
        val bus: BaseBean = UserBean(23)
        bus.errno = errno
        bus.errmsg = errmsg
        EventBusManager.getInstance().mainBus.post(bus)
    }

    override fun onResponse(response: BaseBean?) {
    }
}

/*
 * Handles a captcha request the same way as CaptchaCallback and posts the same type 16 UserBean.
 * On success the captcha comes from the JSON data; on failure the event holds the errno and the
 * mapped message. Subscribers cannot tell the two callbacks' events apart by type.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean
import org.json.JSONException
import org.json.JSONObject

class CaptchaNewCallback : ModelRequestListener<BaseBean> {
    override fun onAsyncResponse(respData: BaseBean?) {
        // A null response posts nothing.
        respData?.let {
            try {
                val bus = UserBean(16)
                bus.errno = it.errno
                // A parse failure is caught and printed, so malformed data ends the call without
                // any event.
                val jsonObject = JSONObject(it.data)
                bus.captcha = jsonObject.optString("captcha")
                EventBusManager.getInstance().mainBus.post(bus)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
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
        val bus: BaseBean = UserBean(16)
        bus.errno = errno
        bus.errmsg = errmsg
        EventBusManager.getInstance().mainBus.post(bus)
    }

    override fun onResponse(response: BaseBean?) {
    }
}

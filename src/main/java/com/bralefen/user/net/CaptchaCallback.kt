/*
 * Turns the result of a captcha request into a type 16 UserBean on the main bus. On success the
 * event carries the response errno and the captcha field read from the response's JSON data. On
 * failure it carries the errno and the message from UserNetHelper.getErrorMessage.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean
import org.json.JSONException
import org.json.JSONObject

class CaptchaCallback : ModelRequestListener<BaseBean> {
    override fun onAsyncResponse(respData: BaseBean?) {
        respData?.let{
            try {
                val bus = UserBean(16)
                bus.errno = it.errno
                // If data is not valid JSON, the JSONException is printed and no event is posted;
                // optString keeps a missing captcha key from throwing.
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

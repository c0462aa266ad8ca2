/*
 * Posts UserBean(16) for a captcha request. A failure carries the errno and mapped message, and a
 * success carries the reply's errno and its "captcha" value.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

import org.json.JSONException
import org.json.JSONObject

class GetCaptchaListener : ModelRequestListener<BaseBean?> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, bean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val message = UserNetHelper.getErrorMessage(errno, msg)
        val userEvent: BaseBean = UserBean(16)
        userEvent.errno = errno
        userEvent.errmsg = message
        EventBusManager.getInstance().asyncBus.post(userEvent)
    }

    override fun onAsyncResponse(bean: BaseBean?) {
        if (bean != null) {
            try {
                val userEvent = UserBean(16)
                userEvent.errno = bean.errno
                // If data is not a JSON object, the exception is printed and no event is posted at
                // all. A missing "captcha" key yields an empty string, not an error.
                val json = JSONObject(bean.data)
                userEvent.captcha = json.optString("captcha")
                EventBusManager.getInstance().asyncBus.post(userEvent)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}

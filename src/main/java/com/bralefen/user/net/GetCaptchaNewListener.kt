package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean

import org.json.JSONException
import org.json.JSONObject

/**
 * Both outcomes post UserBean(16), the same type as GetCaptchaListener, so the type alone can't
 * tell them apart.
 */
class GetCaptchaNewListener : ModelRequestListener<BaseBean?> {
    override fun onResponse(baseBean: BaseBean?) {}
    override fun onFailure(e: HttpError, errno: Int, msg: String, bean: BaseBean?) {
        UserNetHelper.handleAuthError(errno)
        val message = UserNetHelper.getErrorMessage(errno, msg)
        val bean2: BaseBean = UserBean(16)
        bean2.errno = errno
        bean2.errmsg = message
        EventBusManager.getInstance().asyncBus.post(bean2)
    }

    override fun onAsyncResponse(bean: BaseBean?) {
        // A null bean or unparsable data skips the post entirely.
        if (bean != null) {
            try {
                val bean2 = UserBean(16)
                bean2.errno = bean.errno
                val json = JSONObject(bean.data)
                // A missing "captcha" key gives an empty string, not an exception.
                bean2.captcha = json.optString("captcha")
                EventBusManager.getInstance().asyncBus.post(bean2)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}

/*
 * Reports a reset-password request to subscribers as a UserBean(17) event on the async bus,
 * whether it succeeds or fails. Failures go through the shared auth-error handler and carry a
 * readable message. Success marks the account as having a password and, for type 2, first stores
 * the returned token and signature.
 */
package com.bralefen.user.net

import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

class ResetPasswordListener(private val type :Int) :ModelRequestListener<BaseBean?> {
    override fun onFailure(e: HttpError, errorNo: Int, msg: String, bean: BaseBean?) {
        UserNetHelper.handleAuthError(errorNo)
        val errortip = UserNetHelper.getErrorMessage(errorNo, msg)
        val baseBean = UserBean(17)
        baseBean.errno = errorNo
        baseBean.errmsg = errortip
        EventBusManager.getInstance().asyncBus.post(baseBean)
    }

    override fun onResponse(bean: BaseBean?) {
    }

    override fun onAsyncResponse(bean: BaseBean?) {
        if (bean != null) {
            try {
                // Only type 2 parses the data as JSON. A parse error skips both token updates, but
                // the success event below is still posted.
                if (type == 2) {
                    val jbase = JSONObject(bean.data)
                    if (jbase.has("token")) {
                        UserUtilsLite.setToken(jbase.optString("token"))
                    }
                    if (jbase.has("sign")) {
                        UserUtils.setTokenSignature(jbase.optString("sign"))
                    }
                }
            }catch (e:Exception) {

            }
            UserUtils.setHasPass(true)
            val baseBean = UserBean(17)
            baseBean.errno = bean.errno
            EventBusManager.getInstance().asyncBus.post(baseBean)
        }
    }
}

/*
 * Handles the result of a mobile registration and posts a type-14 UserBean. A failure posts the
 * resolved message, with the response payload attached only for errno 1105. A success stores the
 * new user in the router and UserUtils, including region and code from the request when non-empty,
 * calls onLogin, posts the event with the user, and then initialises the message database.
 */
package com.bralefen.user.net

import android.text.TextUtils
import com.bralefen.bean.AuchorMeBean
import com.bralefen.db.MessageDbManager
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean

class RegisterCallback(private val params: UserRequestRegisterParams) : ModelRequestListener<AuchorMeBean> {

	override fun onFailure(e: HttpError, errno: Int, msg: String, data: AuchorMeBean?) {
		UserNetHelper.handleErrno(errno)
		val errmsg = UserNetHelper.getErrorMessage(errno, msg)
		val bean = UserBean(14)
		bean.errno = errno
		bean.errmsg = errmsg
		if (errno == 1105) {
			bean.data = data?.data
		}
		EventBusManager.getInstance().mainBus.post(bean)
	}

	override fun onResponse(data: AuchorMeBean?) {
	}

	override fun onAsyncResponse(data: AuchorMeBean?) {
		data?.let {
			// Only registerType 1 calls beforeLogin, before the router receives the new user.
			if (params.registerType == 1) {
				UserRouterWrapper.getRouter()?.beforeLogin()
			}
			UserRouterWrapper.getRouter()?.setUser(it)
			UserUtils.setIsNew(it.isnew)
			UserUtils.setNewbie(it.newbiew)
			UserUtils.setSource("mobile")
			UserUtils.setPhoneNumber(params.mobile)
			UserUtils.setHasMb(true)
			// TextUtils.isEmpty treats both null and empty as absent, so earlier stored region and
			// code values stay in that case.
			if (!TextUtils.isEmpty(params.mbregion)) {
				UserUtils.getInstance().setMbRegion(params.mbregion)
			}
			if (!TextUtils.isEmpty(params.mbcode)) {
				UserUtils.getInstance().setMbCode(params.mbcode)
			}

			UserRouterWrapper.getRouter()?.onLogin(it, "mobile")

			val bean = UserBean(14)
			bean.anchorBean = it
			bean.errno = it.errno
			EventBusManager.getInstance().mainBus.post(bean)
			// Here the message DB is set up after the event is posted, the reverse of the login order.
			MessageDbManager.getInstance().initUser(it.uid)
		}
	}
}

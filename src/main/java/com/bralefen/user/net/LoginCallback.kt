/*
 * Turns the outcome of a mobile login request into UserBean events on the main bus. A failure with
 * errno 2215 and a live activity shows a continue-or-cancel dialog instead of an event, while
 * other failures post a type-15 event with a resolved message. A success stores the returned user
 * in UserUtils, the router, analytics and the message database, then posts a type-15 event
 * carrying that user.
 */
package com.bralefen.user.net

import com.bralefen.base.AppPageManager
import com.bralefen.bean.AuchorMeBean
import com.bralefen.db.MessageDbManager
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserStatBean
import com.bralefen.user.UserStatManager
import com.bralefen.user.UserUtils
import com.bralefen.user.bean.UserBean

class LoginCallback(private val params: UserRequestLoginParams) : ModelRequestListener<AuchorMeBean> {

	override fun onFailure(e: HttpError, errno: Int, msg: String, data: AuchorMeBean?) {
		// The account is already logged in elsewhere: ask the user whether to continue
		if (errno == 2215) {
			// With no current activity the dialog is skipped and control falls through to the
			// generic failure path below, so errno 2215 still produces a type-15 event.
			AppPageManager.getInstance().getCurrentActivity()?.let {
				val loginConflictDialog = CustomDialogNew(it)
				loginConflictDialog.setMessageText("该账号已在其他地方登录，\n是否继续？")
				loginConflictDialog.setConfirmText("继续")
				loginConflictDialog.setCancelText("取消")
				val dismissListener = LoginDismissListener(params, loginConflictDialog, errno, msg)
				// A dismissal not made by OK or cancel posts a type-51 event carrying the original
				// errno and message.
				loginConflictDialog.setOnDismissListener { di ->
					if (dismissListener.handled) return@setOnDismissListener
					loginConflictDialog.dismiss()
					val bean = UserBean(51)
					bean.errno = errno
					bean.errmsg = msg
					EventBusManager.getInstance().mainBus.post(bean)
				}
				loginConflictDialog.setDismissListener(dismissListener)
				loginConflictDialog.show()
				return
			}
		}
		UserNetHelper.handleErrno(errno)
		val errmsg = UserNetHelper.getErrorMessage(errno, msg)
		val bean = UserBean(15)
		bean.errno = errno
		bean.errmsg = errmsg
		// Only for these two errnos is the response payload attached, so subscribers can read it
		// from bean.data; other errors carry just errno and message.
		if (errno == 1105 || errno == 1192) {
			bean.data = data?.data
		}
		EventBusManager.getInstance().mainBus.post(bean)
	}

	override fun onResponse(data: AuchorMeBean?) {
	}

	override fun onAsyncResponse(data: AuchorMeBean?) {
		data?.let {
			// Only loginType 1 triggers beforeLogin, and it runs before any user state is written.
			if (params.loginType == 1) {
				UserRouterWrapper.getRouter()?.beforeLogin()
			}
			EventAgentWrapper.setUid(it.uid)
			UserUtils.setCachedUser(it)
			UserRouterWrapper.getRouter()?.setUser(it)
			UserUtils.setIsNew(it.isnew)
			UserUtils.setNewbie(it.newbiew)

			// A forced account does not count as a new registration for analytics; for example,
			// isnew true with forced true posts no registration event.
			if (it.isnew && !it.forced) {
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_user_registered")
			}

			UserUtils.setHasPass(true)
			UserUtils.setSource("mobile")
			UserUtils.setPhoneNumber(params.mobile)
			UserUtils.setHasMb(true)
			it.sun_task?.let { t ->
				UserUtils.setSunTaskSun(t.sun)
			}
			MessageDbManager.getInstance().initUser(it.uid)

			val bean = UserStatBean()
			bean.from = "LogiActivity"
			UserStatManager.reportUserStat(bean)

			UserRouterWrapper.getRouter()?.onLogin(it, "mobile")

			val userEvent = UserBean(15)
			userEvent.anchorBean = it
			userEvent.errno = it.errno
			EventBusManager.getInstance().mainBus.post(userEvent)
		}
	}
}

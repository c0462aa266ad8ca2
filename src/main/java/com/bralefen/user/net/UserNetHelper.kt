/*
 * Builds and enqueues account requests through HttpClient and returns the resulting HttpTask, or
 * null when nothing is sent. The requests cover passwords, profiles, mobile codes, login,
 * registration, activation, follow, unfollow and reports. Every request method takes an optional
 * ModelRequestListener and, when it is null, builds a default listener from the inputs that
 * listener needs. Optional parameters are attached only when non-empty, and the login-style
 * requests also add the current location and, for the bind and switch types, the stored token.
 * handleErrno and getErrorMessage are shared helpers: handleErrno flags the user for
 * re-authentication, and getErrorMessage turns error codes into user-facing text. FollowCallback
 * handles follow results by posting UserBean events of type 3 on the main bus.
 */
package com.bralefen.user.net

import android.text.TextUtils

import com.bralefen.bean.AuchorMeBean
import com.bralefen.blacklist.BlackManager
import com.bralefen.env.AppEnvLite
import com.bralefen.location.Location
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.userhelper.R
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.lidroid.xutils.BaseBean

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

class UserNetHelper {

    companion object {



        /**
         * 设置密码
         */
        @JvmStatic
        fun setPassword(password: String, weak: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            // A null callBack falls back to SetPasswordListener, so callers that ignore the result
            // still get default handling; every request method below uses this same fallback with
            // its own listener type.
            val cb = callBack ?: SetPasswordListener();
            val request = ModelRequest(1, HttpConstant.Login.setPasswordUrl, cb)
            request.addPostParameter("password", password)
            // weak is forwarded exactly as the caller passes it; nothing here checks or derives
            // it.
            request.addPostParameter("weak", weak)

            // The task from HttpClient.addRequest is returned as is, so callers can hold or ignore
            // it.
            return HttpClient.addRequest(request)
        }

        /**
         * 用户基本资料同步修改API，可以同时修改多个属性。
         */
        fun updateProfiles(maps: Map<String, String>?, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            var cb = callBack ?: SettingsListener()
            // The default listener is chosen before this check, but a null or empty map still
            // sends nothing and returns null. For example, updateSettings(emptyMap()) does no
            // network work.
            if (maps == null || maps.entries.size == 0) {
                return null
            }
            // Each map entry becomes one JSON property, so mapOf("a" to "1", "b" to "2") is sent
            // as the single string {"a":"1","b":"2"}.
            val str = JSONObject()
            try {
                maps.forEach {
                    str.put(it.key, it.value)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

            // The target is userProfileSyncUrl, not the profileSyncUrl used by modifyUser and
            // modifyUserAvatar.
            val request = ModelRequest(1, HttpConstant.Login.userProfileSyncUrl, cb)
            request.addPostParameter("profiles", str.toString())
            return HttpClient.addRequest(request)
        }

        /**
         * 同步修改多个用户资料
         */
        @JvmStatic
        fun updateSettings(maps: Map<String, String>) {
            // Discards the returned task and always uses the SettingsListener default, so callers
            // cannot observe the result here.
            updateProfiles(maps, null)
        }


        /**
         * 检测手机号
         */
        @JvmStatic
        fun verifyMobile(mobile: String, type: String, code: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            // mobile, type and code are always posted, empty values included; VerifyMobileListener
            // handles the result when no callback is given.
            val cb = callBack ?: VerifyMobileListener()
            val request = ModelRequest(1, HttpConstant.Login.verifyMobileUrl, cb)
            request.addPostParameter("mobile", mobile)
            request.addPostParameter("type", type)
            request.addPostParameter("code", code)
            return HttpClient.addRequest(request)
        }

        /**
         * 激活账号
         */
        @JvmStatic
        fun activeUser(userRequestActiveParams: UserRequestActiveParams?, callBack: ModelRequestListener<*>?): HttpTask? {
            // Null parameters return null at once and send no request.
            userRequestActiveParams ?: return null
            // ActiveLoginListener receives the same parameter object so it can act on the response
            // with the original inputs.
            val cb = callBack ?: ActiveLoginListener(userRequestActiveParams)

            val request = ModelRequest(1, HttpConstant.Login.activeUrl, cb)
            request.addPostParameter("rid", userRequestActiveParams.rid)
            request.addPostParameter("source", userRequestActiveParams.source)
            request.addPostParameter("code", userRequestActiveParams.code)
            // TextUtils.isEmpty treats null and "" alike, so each optional field below is added
            // only when it has content.
            if (!TextUtils.isEmpty(userRequestActiveParams.touristNickName)) {
                request.addPostParameter("rand_nickname", userRequestActiveParams.touristNickName)
            }
            if (!TextUtils.isEmpty(userRequestActiveParams.liveUserId)) {
                request.addPostParameter("author_id", userRequestActiveParams.liveUserId)
            }
            if (!TextUtils.isEmpty(userRequestActiveParams.check)) {
                request.addPostParameter("check", userRequestActiveParams.check)
            }
            if (!TextUtils.isEmpty(userRequestActiveParams.confirm)) {
                request.addPostParameter("confirm", userRequestActiveParams.confirm)
            }
            if (!TextUtils.isEmpty(userRequestActiveParams.mbregion)) {
                request.addPostParameter("mbregion", userRequestActiveParams.mbregion)
            }
            if (!TextUtils.isEmpty(userRequestActiveParams.mbcode)) {
                request.addPostParameter("mbcode", userRequestActiveParams.mbcode)
            }
            // Coordinates are posted unconditionally, converted with toString from whatever
            // Location currently reports.
            request.addPostParameter("lng", Location.getLongitude().toString())
            request.addPostParameter("lat", Location.getLatitude().toString())
            // loginType 1 posts login_type=bind and loginType 3 posts switch; any other value
            // posts no login_type. For example, loginType 3 with stored token "t" sends
            // login_type=switch and ori_token=t, while an empty token omits ori_token.
            if (userRequestActiveParams.loginType === 1) {// isbind
                request.addPostParameter("login_type", "bind")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            } else if (userRequestActiveParams.loginType === 3) {
                request.addPostParameter("login_type", "switch")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            }
            // Writes the device id to the log file under the tag get_deviceId before the request
            // is enqueued.
            com.engine.logfile.HLog.write2File("get_deviceId",">>>active--->"+ Utils.getDeviceId());

            return HttpClient.addRequest(request)
        }

        /**
         * 激活并绑定手机号
         */
        @JvmStatic
        fun activeBind(uid: String, source: String, code: String, bindmobile: String, bindcode: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<AuchorMeBean>?): HttpTask? {

            // ActiveBindListener is given source, region, code and uid so the default handling has
            // them after the response.
            val cb = callBack ?: ActiveBindListener(source, mbregion, mbcode, uid)

            val request = ModelRequest(1, HttpConstant.Login.activeBindUrl, cb)
            // The uid argument is sent under the key rid, matching activeUser's rid field.
            request.addPostParameter("rid", uid)
            request.addPostParameter("source", source)
            request.addPostParameter("code", code)
            request.addPostParameter("bindmobile", bindmobile)
            request.addPostParameter("bindcode", bindcode)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            request.addPostParameter("lng", Location.getLongitude().toString())
            request.addPostParameter("lat", Location.getLatitude().toString())

            return HttpClient.addRequest(request)
        }

        /**
         * 更换绑定手机号
         */
        @JvmStatic
        fun changeMobile(mobile: String, code: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<*>?): HttpTask? {
            // mobile and code are always posted; the region values go both to ChangeMobileListener
            // and, when non-empty, into the request.
            val cb = callBack ?: ChangeMobileListener(mbregion, mbcode)

            val request = ModelRequest(1, HttpConstant.Login.changeMobileUrl, cb)
            request.addPostParameter("mobile", mobile)
            request.addPostParameter("code", code)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        /**
         * 判断一组用户是否已经被当前用户关注
         */
        @JvmStatic
        fun checkIsFollowed(fids: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            // CheckIsFollowedListener receives the same fids string that is sent, so it can match
            // the response to the queried users.
            val cb = callBack ?: CheckIsFollowedListener(fids)
            // Unlike the other methods, this uses the two-argument ModelRequest constructor and a
            // get parameter instead of post parameters.
            val request = ModelRequest(HttpConstant.USER.isFollowedUrl, cb)
            // fids is passed as one string exactly as given; no splitting or joining happens here.
            request.addGetParameter("fids", fids)


            return HttpClient.addRequest(request)
        }

        /**
         * Alias that delegates straight to handleErrno with the same code.
         */
        @JvmStatic
        fun handleAuthError(errno: Int) = handleErrno(errno)

        @JvmStatic
        fun handleErrno(errno: Int) {
            // Only errno 1104 while a token is held sets both UserBean flags and notifies the
            // router; if getRouter returns null, only the flags change. Any other code, or 1104
            // with no token, does nothing.
            if (errno == 1104 && UserUtilsLite.hasToken()) {
                UserBean.needAuth = true
                UserBean.tokenFail = true

                UserRouterWrapper.getRouter()?.onTokenInvalid(errno)
            }
        }

        /****************************************** 取消关注  */
        fun followCancel(uid: String, callBack: ModelRequestListener<*>?): HttpTask? {
            // The statistics event is recorded before the request is enqueued, so it is counted
            // even if the request later fails.
            EventAgentWrapper.onFocuseCancelEvent(AppEnvLite.getContext(), uid)
            val cb = callBack ?: FollowCancelListener(uid)
            val request = ModelRequest(1, HttpConstant.Login.followCancelUrl, cb)
            request.addPostParameter("uid", uid)
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun unfollow(uid: String) {
            // Discards the task and relies on the default FollowCancelListener for the outcome.
            followCancel(uid, null)
        }

        /**
         * 关注主播
         */
        @JvmStatic
        fun follow(uid: String, liveId: String, from: String, callBack: ModelRequestListener<*>?): HttpTask? {
            // As with unfollowing, the statistics event is recorded before the request is built.
            EventAgentWrapper.onFocuseEvent(AppEnvLite.getContext(), uid, liveId)
            val cb = callBack ?: FollowCallback(uid)

            val request = ModelRequest(1, HttpConstant.Login.followAddUrl, cb)
            request.addPostParameter("uid", uid)
            if (!TextUtils.isEmpty(from)) {
                request.addPostParameter("from", from)
            }
            // liveid is omitted both when empty and when it is the literal "0". For example,
            // follow("u", "0", "", null) posts only uid.
            if (!TextUtils.isEmpty(liveId) && liveId != "0") {
                request.addPostParameter("liveid", liveId)
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun followLive(uid: String, liveId: String) {
            // Goes through the blocked-user check with an empty from, which follow then leaves out
            // of the request.
            followLiveFrom(uid, liveId, "")
        }

        @JvmStatic
        fun followLiveWithCallback(uid: String, liveId: String, callBack: ModelRequestListener<*>?) {
            // Calls follow directly, so unlike followLiveFrom and followLiveChecked this path
            // skips the blocked-user check.
            follow(uid, liveId, "", callBack)
        }

        @JvmStatic
        fun followLiveFrom(uid: String, liveId: String, from: String) {
            // For a blocked uid no request is sent. Instead a toast is shown and a UserBean of
            // type 50 with errno -1 is posted on the main bus, so listeners still receive an
            // outcome.
            if (BlackManager.getInstance().isBlocked(uid)) {
                ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtilsLite.getStringRes(R.string.user_blocked_cannot_follow))
                val bean = UserBean(50)
                bean.mUserId = uid
                bean.errno = -1
                EventBusManager.getInstance().mainBus.post(bean)
                return
            }
            follow(uid, liveId, from, null)
        }

        @JvmStatic
        fun followLiveChecked(uid: String, liveId: String, from: String, callBack: ModelRequestListener<*>): Boolean {
            // A blocked uid only shows the toast and returns false, with no bus event. true means
            // follow was called and the request was handed to HttpClient.
            if (BlackManager.getInstance().isBlocked(uid)) {
                ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtilsLite.getStringRes(R.string.user_blocked_cannot_follow))
                return false
            }

            follow(uid, liveId, from, callBack)
            return true
        }

        /**
         * 获取一次性验证码
         */
        @JvmStatic
        fun getCaptcha(mobile: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            // Same endpoint as getCaptchaNew; this variant sends no type parameter and uses
            // GetCaptchaListener by default.
            val cb = callBack ?: GetCaptchaListener()

            val request = ModelRequest(1, HttpConstant.Login.captchaUrl, cb)
            request.addPostParameter("mobile", mobile)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }

            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun getCaptchaNew(mobile: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val cb = callBack ?: GetCaptchaNewListener()

            val request = ModelRequest(1, HttpConstant.Login.captchaUrl, cb)
            request.addPostParameter("mobile", mobile)
            // The fixed type=code is the only request difference from getCaptcha; the default
            // listener also differs.
            request.addPostParameter("type", "code")
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun getMobileCode(mobile: String, type: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val cb = callBack ?: GetMobileCodeListener()

            val request = ModelRequest(1, HttpConstant.Login.getCodeUrl, cb)
            request.addPostParameter("mobile", mobile)
            // An empty or null type becomes "login"; any non-empty value is passed through
            // unchanged.
            request.addPostParameter("type", if (TextUtils.isEmpty(type)) "login" else type)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        /**
         * 给手机号发送短信验证码，可附带一次性验证码
         */
        @JvmStatic
        fun getMobileCodeNew(mobile: String, type: String, captcha: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            // The captcha goes to MobileCodeNewListener as well as into the request. Unlike
            // getMobileCode, type is posted as given, even when empty.
            val cb = callBack ?: MobileCodeNewListener(captcha)

            val request = ModelRequest(1, HttpConstant.Login.getCodeUrl, cb)
            request.addPostParameter("mobile", mobile)
            if (!TextUtils.isEmpty(captcha)) {
                request.addPostParameter("captcha", captcha)
            }
            request.addPostParameter("type", type)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        /**
         * 输入原错误信息,返回最终提示用户的错误信息
         */
        @JvmStatic
        fun getErrorMessage(errno: Int, msg: String): String {
            // A local copy lets the branches below replace the message while the original stays in
            // the log line.
            var msg = msg
            LivingLog.log("user_net", "errno=" + errno + ",msg=" + msg)
            // Codes in these ranges and values keep the server text untouched. For example, errno
            // 1050 falls inside 1003..1104 and returns msg unchanged.
            if (errno >= 1003 && errno <= 1104 || errno == 1106 || errno == 1110 || errno == 1111
                    || errno == 1109 || errno >= 1115 && errno <= 1120 || errno == 1124 || errno == 1704 || errno == 1708 || errno == 1188
                    || errno == 1010 || errno == 1113 || errno == 1122 || errno == 1142) {
                // these errors keep the server's message
            } else if (errno == 1105) {
                // 1105 keeps the server text unless it is empty, in which case the generic retry
                // string is used.
                if (TextUtils.isEmpty(msg)) {
                    msg = StringUtilsLite.getStringRes(R.string.user_network_reqeust_failure_later_retry)
                }
            } else if (errno == 1107) {
                // 1107, 1108 and 1112 always replace the server text with a fixed local string,
                // even when msg is non-empty.
                msg = StringUtilsLite.getStringRes(R.string.user_phone_format_error)
            } else if (errno == 1108) {
                msg = StringUtilsLite.getStringRes(R.string.user_one_phone_everyday_max_6times_code)
            } else if (errno == 1112) {
                msg = StringUtilsLite.getStringRes(R.string.user_you_registered_goto_login)
            } else if (errno == -1) {
                // -1 always gets the same retry string that an empty 1105 message gets.
                msg = StringUtilsLite.getStringRes(R.string.user_network_reqeust_failure_later_retry)
            }
            // Any code not matched above, such as 2000, returns the server text unchanged,
            // including an empty one.
            return msg
        }

        /**
         * 手机号登录
         */
        @JvmStatic
        fun login(userRequestLoginParams: UserRequestLoginParams, callBack: ModelRequestListener<AuchorMeBean>?): HttpTask? {
            // LoginListener receives the full parameter object so the default handling can reuse
            // the login inputs.
            val cb = callBack ?: LoginListener(userRequestLoginParams)

            val request = ModelRequest(1, HttpConstant.Login.loginUrl, cb)
            request.addPostParameter("mobile", userRequestLoginParams.mobile)
            request.addPostParameter("password", userRequestLoginParams.password)
            if (!TextUtils.isEmpty(userRequestLoginParams.touristNickName)) {
                request.addPostParameter("rand_nickname", userRequestLoginParams.touristNickName)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.liveUserId)) {
                request.addPostParameter("author_id", userRequestLoginParams.liveUserId)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.mbcode)) {
                request.addPostParameter("mbcode", userRequestLoginParams.mbcode)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.captcha)) {
                request.addPostParameter("captcha", userRequestLoginParams.captcha)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.mbregion)) {
                request.addPostParameter("mbregion", userRequestLoginParams.mbregion)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.check)) {
                request.addPostParameter("check", userRequestLoginParams.check)
            }
            // Same bind and switch mapping as activeUser: type 1 gives bind and type 3 gives
            // switch, with ori_token only when a token is stored.
            if (userRequestLoginParams.loginType === 1) {// isbind
                request.addPostParameter("login_type", "bind")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            } else if (userRequestLoginParams.loginType === 3) {
                request.addPostParameter("login_type", "switch")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            }
            // Location is appended after all other fields, whatever the login type.
            request.addPostParameter("lng", Location.getLongitude().toString())
            request.addPostParameter("lat", Location.getLatitude().toString())
            return HttpClient.addRequest(request)
        }

        /**
         * 修改密码
         */
        @JvmStatic
        fun modPassword(old_pass: String, new_pass: String, weak: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val cb = callBack ?: ModPasswordListener()

            val request = ModelRequest(1, HttpConstant.Login.modPasswordUrl, cb)
            // new_pass, old_pass and weak are all sent unconditionally; empty strings are not
            // filtered.
            request.addPostParameter("new_pass", new_pass)
            request.addPostParameter("old_pass", old_pass)
            request.addPostParameter("weak", weak)

            return HttpClient.addRequest(request)
        }

        /**
         * 修改用户信息
         */
        @JvmStatic
        fun modifyUser(jsonUser: String, callBack: ModelRequestListener<*>?): HttpTask? {
            // ModifyUserListener receives the same JSON text that is posted.
            val cb = callBack ?:ModifyUserListener(jsonUser)

            val request = ModelRequest(1, HttpConstant.Login.profileSyncUrl, cb)
            // jsonUser is posted verbatim under profiles; it is not parsed or validated here, so
            // the caller must supply already-serialized JSON.
            request.addPostParameter("profiles", jsonUser)
            // The full profile JSON is written to the log file after the request is built and
            // before it is enqueued.
            com.engine.logfile.HLog.write2File("UserNetHelper", "modify user jsonUser:" + jsonUser)

            return HttpClient.addRequest(request)
        }

        /**
         * Alias that delegates to modifyUser, so it uses the same URL, parameter and default
         * listener.
         */
        @JvmStatic
        fun syncUserProfile(jsonUser: String, callBack: ModelRequestListener<*>?): HttpTask? = modifyUser(jsonUser, callBack)


        @JvmStatic
        fun modifyUserAvatar(jsonUser: String, callBack: ModelRequestListener<*>?): HttpTask? {
            val cb = callBack ?: ModifyUserAvatarListener(jsonUser)

            com.engine.logfile.HLog.write2File("UserNetHelper", "modify user avatar jsonUser:" + jsonUser)
            val request = ModelRequest(1, HttpConstant.Login.profileSyncUrl, cb)
            request.addPostParameter("profiles", jsonUser)

            return HttpClient.addRequest(request)
        }



        /**
         * 注册账号
         */
        @JvmStatic
        fun register(userRequestRegisterParams: UserRequestRegisterParams, callBack: ModelRequestListener<AuchorMeBean>?): HttpTask? {
            // RegisterListener receives the parameter object so the default handling can reuse the
            // registration inputs.
            val cb = callBack ?: RegisterListener(userRequestRegisterParams)

            val request = ModelRequest(1, HttpConstant.Login.registerUrl, cb)
            request.addPostParameter("mobile", userRequestRegisterParams.mobile)
            request.addPostParameter("password", userRequestRegisterParams.password)
            request.addPostParameter("code", userRequestRegisterParams.code)
            if (!TextUtils.isEmpty(userRequestRegisterParams.touristNickName)) {
                request.addPostParameter("rand_nickname", userRequestRegisterParams.touristNickName)
            }
            if (!TextUtils.isEmpty(userRequestRegisterParams.liveUserId)) {
                request.addPostParameter("author_id", userRequestRegisterParams.liveUserId)
            }
            if (!TextUtils.isEmpty(userRequestRegisterParams.mbregion)) {
                request.addPostParameter("mbregion", userRequestRegisterParams.mbregion)
            }
            if (!TextUtils.isEmpty(userRequestRegisterParams.mbcode)) {
                request.addPostParameter("mbcode", userRequestRegisterParams.mbcode)
            }
            // registerType 2, not 1 as in login, maps to bind; 3 maps to switch. Any other value
            // sends neither login_type nor ori_token.
            if (userRequestRegisterParams.registerType === 2) {// isbind
                request.addPostParameter("login_type", "bind")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            } else if (userRequestRegisterParams.registerType === 3) {
                request.addPostParameter("login_type", "switch")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            }
            // weak is sent on every registration, followed by the current coordinates.
            request.addPostParameter("weak", userRequestRegisterParams.weak)
            request.addPostParameter("lng", Location.getLongitude().toString())
            request.addPostParameter("lat", Location.getLatitude().toString())
            return HttpClient.addRequest(request)
        }

        /**
         * 举报动态
         */
        @JvmStatic
        fun reportDynamic(relateid: String, reason: String, callBack: ModelRequestListener<*>?): HttpTask? {
            // Posts to the Play report endpoint with the item under id; the default
            // ReportDynamicListener takes no arguments.
            val cb = callBack ?: ReportDynamicListener()

            val request = ModelRequest(1, HttpConstant.Play.reportUrl, cb)
            request.addPostParameter("reason", reason)
            request.addPostParameter("id", relateid)
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun reportFeed(relateid: String, reason: String, callBack: ModelRequestListener<*>?): HttpTask? {
            // Same inputs as reportDynamic, but sent to feedReportUrl under relateid, with the id
            // also given to ReportFeedListener.
            val cb = callBack ?: ReportFeedListener(relateid)

            val request = ModelRequest(1, HttpConstant.Login.feedReportUrl, cb)
            request.addPostParameter("relateid", relateid)
            request.addPostParameter("reason", reason)
            return HttpClient.addRequest(request)
        }

        /**
         * 举报用户
         */
        @JvmStatic
        fun reportUser(uid: String?, from: String?, reason: String?, callBack: ModelRequestListener<*>?): HttpTask? {
            // uid and reason are handed to addPostParameter as given, null included, while from is
            // dropped when null or empty.
            val cb = callBack ?: ReportUserListener(uid)

            val request = ModelRequest(1, HttpConstant.Login.reportAddUrl, cb)
            request.addPostParameter("uid", uid)
            if (!TextUtils.isEmpty(from)) {
                request.addPostParameter("from", from)
            }
            request.addPostParameter("reason", reason)
            return HttpClient.addRequest(request)
        }


        /**
         * 重置密码
         */
        @JvmStatic
        fun resetPassword(mobile: String, password: String, code: String, weak: String, mbregion: String, mbcode: String, type: Int, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            // type only configures the default ResetPasswordListener; it is never posted.
            val cb = callBack ?: ResetPasswordListener(type)

            val request = ModelRequest(1, HttpConstant.Login.resetPasswordUrl, cb)
            request.addPostParameter("mobile", mobile)
            request.addPostParameter("password", password)
            request.addPostParameter("code", code)
            request.addPostParameter("weak", weak)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        /**
         * Empty marker event posted on the default bus after a successful follow response.
         */
        internal class FollowEvent

        /**
         * 用户关注 回调
         */
        class FollowCallback(uid: String) : ModelRequestListener<BaseBean> {
            /**
             * Kept so every event and router call made for this follow names the followed user.
             */
            private val userId = uid


            override fun onAsyncResponse(response: BaseBean?) {
                // A null response is ignored. Otherwise the router is told the follow succeeded
                // and a type-3 UserBean carrying the response errno is posted, whatever that errno
                // is.
                response?.run {
                    val bean = UserBean(3)
                    bean.errno = response.errno
                    LivingLog.logTag("分享"," bean.errno====="+bean.errno);
                    bean.mUserId = userId

                    UserRouterWrapper.getRouter()?.notifyFollowChanged(userId, true)
                    EventBusManager.getInstance().mainBus.post(bean)
                }
            }


            /**
             * handleErrno runs first, so a 1104 failure also marks the user for re-authentication.
             * Then 1136 shows only a toast with no event, and every other code posts a type-3
             * UserBean whose message comes from getErrorMessage.
             */
            override fun onFailure(e: HttpError, errno: Int, msg: String, response: BaseBean?) {
                handleErrno(errno)
                if (errno == 1136) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtilsLite.getStringRes(R.string.user_follow_failure))
                } else {
                    val res = getErrorMessage(errno, msg)
                    val bean = UserBean(3)
                    bean.mUserId = userId
                    bean.errno = errno
                    bean.errmsg = res
                    EventBusManager.getInstance().mainBus.post(bean)
                }
            }

            override fun onResponse(response: BaseBean?) {
                // Only errno 0 counts here. It posts FollowEvent on the default bus, not the main
                // bus used above, and shows a thank-you toast.
                if (response != null && 0 == response.errno) {
                    EventBusManager.getInstance().defaultBus.post(FollowEvent())
                    ToastUtils.showShortToast(AppEnvLite.getContext(), "谢谢你喜欢了我")
                }
            }

        }




    }
}

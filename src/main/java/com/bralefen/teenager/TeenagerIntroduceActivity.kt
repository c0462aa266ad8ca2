/*
 * Shows the teen mode rules, namely the daily minutes and the blocked time window. A button opens
 * a password dialog whose texts depend on the stored teen-mode dialog type. A non-empty password
 * is MD5-hashed and sent to turnOnTeenMode. On success the response data is parsed into an
 * OpenTeenagerBean, two preferences are reset, minimized playback is quit, and TeenagerMainAct
 * starts with the bean attached before this screen finishes.
 */
package com.bralefen.teenager

import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView

import com.google.gson.Gson
import com.bralefen.R
import com.bralefen.base.BaseActivityNew
import com.bralefen.base.BaseApplication
import com.bralefen.detail.minimize.WatchesMinimizeManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.MD5FileUtil
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.TopBarView
import com.bralefen.yuewan.net.HttpNetHelper
import com.lidroid.xutils.BaseBean

class TeenagerIntroduceActivity : BaseActivityNew() {

    private var passwordDialog: TeenagerPasswordDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.e1
    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<TopBarView>(R.id.HL).mCenter.text = StringUtils.getString(R.string.Ll)
        // The stored maximum is divided by 60 with integer division, so 2400 shows as 40 followed
        // by the minutes suffix.
        findViewById<TextView>(R.id.JP).text = getString(R.string.pl) + (UserUtils.getAvlTimeLenMax() / 60) + "分钟"
        // The blocked window is shown as start-end, using the stored times as they are.
        findViewById<TextView>(R.id.IP).text = getString(R.string.q5) + UserUtils.getFbdStartTime() + "-" + UserUtils.getFbdEndTime()
        findViewById<Button>(R.id.e5).setOnClickListener {
            // The dialog is created once and reused. Its cancel does nothing.
            if (passwordDialog == null) {
                passwordDialog = TeenagerPasswordDialog(this, object : TeenagerPasswordDialog.OnInputPswListener {
                    override fun inputPsw(psw: String?) {
                        passwordDialog?.clickConfirm()
                    }

                    override fun onClickFinish(psw: String?) {
                        psw?.let {
                            if (!TextUtils.isEmpty(it)) {
                                requestTurnOnTeenMode(it)
                            }
                        }
                    }

                    override fun cancel() {

                    }
                })
            }
            passwordDialog?.let {
                // Dialog type 1 switches the dialog into confirm mode with its own title. Any
                // other value uses the default title. Both use the same subtitle.
                if (isTeenModeOn()) {
                    it.setConfirmMode(true)
                    it.setTitle(getString(R.string.Zi))
                    it.setSubtitle(getString(R.string.Ag))
                } else {
                    it.setTitle(getString(R.string.w9))
                    it.setSubtitle(getString(R.string.Ag))
                }
                it.show()
            }
        }
    }

    /**
     * Only the value 1 counts as on.
     */
    private fun isTeenModeOn(): Boolean {
        return UserUtils.getTeenModeDialogType() == 1
    }

    /**
     * Only a non-null response is handled. It dismisses the dialog, shows a toast and moves on to
     * TeenagerMainAct.
     */
    private fun requestTurnOnTeenMode(psw: String) {
        HttpNetHelper.turnOnTeenMode(MD5FileUtil.getMD5String(psw), object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(response: BaseBean?) {

            }

            override fun onResponse(response: BaseBean?) {
                response?.let {
                    val openTeenagerBean = Gson().fromJson(response.data, OpenTeenagerBean::class.java)
                    passwordDialog?.let { dialog ->
                        dialog.dismiss()
                    }
                    ToastUtils.showShortToast(BaseApplication.getContext(), getString(R.string.Zl))
                    val intent = Intent(this@TeenagerIntroduceActivity, TeenagerMainAct::class.java)
                    // Writing 0 to teen_mode_dialog_type makes isTeenModeOn return false
                    // afterwards, assuming UserUtils reads that same key.
                    PreferenceManagerLite.setBooleanPreference(EXTRA_IS_CLEAR_USER_DATA, false)
                    PreferenceManagerLite.setIntPreference("teen_mode_dialog_type", 0)
                    WatchesMinimizeManager.instance.quitMinimize()
                    // The parsed bean travels under EXTRA_TEEN_MODE, so TeenagerMainAct can read
                    // it.
                    intent.putExtra(EXTRA_TEEN_MODE, openTeenagerBean)
                    startActivity(intent)
                    finish()
                }
            }

            // Logs the error and shows the server's message, leaving the dialog open.
            override fun onFailure(
                e: HttpError?,
                errno: Int,
                error: String?,
                response: BaseBean?
            ) {
                LivingLog.logTag(TAG, "error msg : ${e?.toString()}")
                ToastUtils.showShortToast(BaseApplication.getContext(), error)
            }

        })
    }

    override fun onWindowFocusChanged(focus: Boolean) {
        super.onWindowFocusChanged(focus)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing is dismissed so it does not outlive the activity.
        passwordDialog?.let { if (it.isShowing) it.dismiss() }
    }

    companion object {

        private const val TAG = "TeenIntroduceActivity"

        /**
         * Preference key, set to false when teen mode is turned on.
         */
        const val EXTRA_IS_CLEAR_USER_DATA = "is_clear_user_data"

        /**
         * Intent key for the OpenTeenagerBean passed to TeenagerMainAct.
         */
        const val EXTRA_TEEN_MODE = "teenMode"

    }
}

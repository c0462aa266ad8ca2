/*
 * Shows the result of an account restore, choosing a success or failure layout from a boolean
 * intent extra, and logs the user out whichever way they leave. getLayoutId reads the flag into
 * restored, and initView then uses it to pick which button to wire and whether to show the
 * restored ID. The enter, login and title back handlers all call AccountManager logout, while the
 * system back key is ignored.
 */
package com.bralefen.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.applog.tracker.Tracker
import com.bralefen.R
import com.bralefen.base.BaseActivityNew
import com.bralefen.me.accountswitch.AccountManager

class AccountRestoreResultAct : BaseActivityNew() {

    /**
     * Set in getLayoutId. initView reads it, so it must already hold the intent value by then.
     */
    var restored = false
    var uid: String? = ""

    override fun getLayoutId(): Int {
        // Read here rather than in initView because the layout choice depends on it. A missing
        // extra defaults to false and gives the failure layout.
        restored = intent.getBooleanExtra(EXTRA_RESULT, false)

        return if (restored) {
            R.layout.activity_account_restore_success
        } else {
            R.layout.activity_account_restore_fail
        }
    }

    override fun initView() {
        // Null if the extra is absent. The string template below then renders it as "null".
        uid = intent.getStringExtra(EXTRA_RESULT_UID)

        val drawable = this.resources.getDrawable(R.drawable.ic_back_btn_black)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mLeftBackIv.setCompoundDrawables(drawable, null, null, null)

        if (restored) {
            findViewById<Button>(R.id.enter_btn).setOnClickListener(this::onEnterClick)
            // For uid 12345678 the text becomes 您的账号（ID12345678）已恢复，请重新登录。
            findViewById<TextView>(R.id.result_tv).text = "您的账号（ID${uid}）已恢复，请重新登录。"
        } else {
//            重新登录
            findViewById<Button>(R.id.login_btn).setOnClickListener(this::onLoginClick)
        }
        // Replaces any click handling on the title back icon, so pressing it logs the user out.
        mLeftBackIv.setOnClickListener(this::onBackClick)

        mTitleTv.text = "恢复账号"
    }

    private fun onEnterClick(v: View) {
        Tracker.onClick(v)
        // 重新登录
        AccountManager.getInstance().logout()
    }

    private fun onLoginClick(v: View) {
        Tracker.onClick(v)
        // 重新登录
        AccountManager.getInstance().logout()
    }

    private fun onBackClick(v: View) {
        Tracker.onClick(v)

        AccountManager.getInstance().logout()
    }

    override fun initData() {
    }

    /**
     * Left empty so the system back key does nothing. The user can leave only through one of the
     * logout handlers.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Start and end trace marks around the super call, as in the other lifecycle methods.
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreResultAct", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreResultAct", "onCreate", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreResultAct", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreResultAct", "onResume", false)
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreResultAct", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreResultAct", "onRestart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreResultAct", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreResultAct", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreResultAct", "onStart", false)
    }

    protected override fun onStop() {
        super.onStop()
    }


    companion object {
        /**
         * Intent extra keys a caller must set: a boolean for the result and a string for the
         * restored ID.
         */
        const val EXTRA_RESULT = "account_restore_result"
        const val EXTRA_RESULT_UID = "account_restore_result_uid"
    }

}

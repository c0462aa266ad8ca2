/*
 * Lets a user look up an account to restore by typing its ID, then passes that ID to a phone
 * verification screen. Edits in the ID field call requestUid once the text reaches eight
 * characters. The server response drives updateState, which switches the tip, error text, account
 * info panel and continue button between three display states. The uid field is filled only from a
 * successful lookup, and the button passes that value on through ARouter. A response is dropped if
 * the field text no longer matches the ID it was requested for.
 */
package com.bralefen.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.apm.insight.ApmInsightAgent
import com.bytedance.applog.tracker.Tracker
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.base.BaseActivityNew
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.yuewan.bean.AccountRestoreUserInfoBean
import com.bralefen.yuewan.net.HttpNetHelper

class AccountRestoreAct : BaseActivityNew() {

    /**
     * Account ID confirmed by the last successful lookup (errno 0). It starts empty and is sent as
     * the "uid" extra when the verify button is pressed.
     */
    var uid: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_account_restore
    }

    override fun initView() {
        mTitleTv.text = "恢复账号"
        val drawable = this.resources.getDrawable(R.drawable.ic_back_btn_black)
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // natural size first; without bounds it would be drawn with no size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mLeftBackIv.setCompoundDrawables(drawable, null, null, null)

        val uidEt = findViewById<EditText>(R.id.uid_et)
        uidEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs on every edit, so any text of eight or more characters starts a new lookup:
            // typing a ninth digit sends a second request. Shorter text returns the screen to
            // state 1. A null Editable becomes the string "null", which is under eight characters.
            override fun afterTextChanged(s: Editable?) {
                if(s.toString().length >= 8){
                    requestUid(s.toString())
                }else{
                    updateState(1, "")
                }
            }
        })
        val openPhoneVerifyBtn = findViewById(R.id.open_phone_verify_btn) as Button
        // Navigates with whatever uid holds at click time and tags the flow with type "recover".
        openPhoneVerifyBtn.setOnClickListener { view ->
            Tracker.onClick(view)
            ARouter.getInstance()
                .build("/act/account_phone")
                .withString("uid", uid)
                .withString("type", "recover")
                .navigation()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun initData() {

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Each traced lifecycle method reports a start mark (true) before the super call and an
        // end mark (false) after it.
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreAct", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreAct", "onCreate", false)
    }

    protected override fun onResume() {
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreAct", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreAct", "onResume", false)
    }

    protected override fun onStop() {
        super.onStop()
    }

    fun requestUid(uid: String){
        HttpNetHelper.canRecover(uid, object : ModelRequestListener<AccountRestoreUserInfoBean> {
            override fun onAsyncResponse(bean: AccountRestoreUserInfoBean?) {

            }

            override fun onResponse(response: AccountRestoreUserInfoBean) {
                val hashMap = HashMap<String, String>().apply {
                    put("uid", uid)
                    put("data", response.data)
                }
                // Reported before the stale check, so every response is logged, including replies
                // for an ID the user has since changed.
                ApmInsightAgent.monitorEvent("account_restore", hashMap, HashMap())
                // Discards replies for older input. If the user typed 12345678 and then 123456789,
                // the reply for 12345678 no longer matches the field and is ignored.
                if (findViewById<EditText>(R.id.uid_et).text.toString() != uid) return
                // errno 0 means the account can be restored. Any other value shows errmsg in the
                // error text.
                if(response.errno == 0){
                    val draweeView = findViewById<SimpleDraweeView>(R.id.avatar_iv)
                    FrescoImageLoader.getInstance().loadWithDefaults(draweeView, response.avatar)

                    val nickTv = findViewById<TextView>(R.id.nick_tv)
                    nickTv.text = response.nickname

                    val uidTv = findViewById<TextView>(R.id.uid_tv)
                    uidTv.text = "ID " + response.uid
                    // Only a matching, successful reply reaches this point, so the button forwards
                    // the ID the server returned, not the raw text.
                    this@AccountRestoreAct.uid = response.uid

                    updateState(3, "")
                }else{
                    updateState(2, response.errmsg)
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: AccountRestoreUserInfoBean) {
                val hashMap = HashMap<String, String>().apply {
                    put("uid", uid)
                    put("data", "response is onFailure:" + errno)
                }
                ApmInsightAgent.monitorEvent("account_restore", hashMap, HashMap())
                // The same stale-input guard as in onResponse, also applied after logging.
                if (findViewById<EditText>(R.id.uid_et).text.toString() != uid) return
                // msg must be non-null here, because the !! operator throws NullPointerException
                // otherwise.
                updateState(2, msg!!)
            }
        })
    }

    /**
     * show: 1.首次输入UID时 2.非法UID输入时 3.合法UID输入时
     */
    fun updateState(show: Int, erroStr: String){
        // State 1 shows only the tip. State 2 shows only the error text. State 3 shows only the
        // info panel and is the only state that enables the button. Any other value changes
        // nothing, because the when has no else branch. erroStr is read only in state 2.
        when(show){
            1 -> {
                val tipTv = findViewById<TextView>(R.id.tip_tv)
                tipTv.visibility = View.VISIBLE

                val erroMsgTv = findViewById<TextView>(R.id.erro_msg_tv)
                erroMsgTv.visibility = View.GONE

                val infoCl = findViewById<ConstraintLayout>(R.id.info_cl)
                infoCl.visibility = View.GONE

                val openPhoneVerifyBtn = findViewById<Button>(R.id.open_phone_verify_btn)
                openPhoneVerifyBtn.isEnabled = false
                openPhoneVerifyBtn.background = getDrawable(R.drawable.btn_disabled_bg)
            }
            2 -> {
                val tipTv = findViewById<TextView>(R.id.tip_tv)
                tipTv.visibility = View.GONE

                val erroMsgTv = findViewById<TextView>(R.id.erro_msg_tv)
                erroMsgTv.visibility = View.VISIBLE
                erroMsgTv.text = erroStr

                val infoCl = findViewById<ConstraintLayout>(R.id.info_cl)
                infoCl.visibility = View.GONE

                val openPhoneVerifyBtn = findViewById<Button>(R.id.open_phone_verify_btn)
                openPhoneVerifyBtn.isEnabled = false
                openPhoneVerifyBtn.background = getDrawable(R.drawable.btn_disabled_bg)
            }
            3 -> {
                val tipTv = findViewById<TextView>(R.id.tip_tv)
                tipTv.visibility = View.GONE

                val erroMsgTv = findViewById<TextView>(R.id.erro_msg_tv)
                erroMsgTv.visibility = View.GONE

                val infoCl = findViewById<ConstraintLayout>(R.id.info_cl)
                infoCl.visibility = View.VISIBLE

                val openPhoneVerifyBtn = findViewById<Button>(R.id.open_phone_verify_btn)
                openPhoneVerifyBtn.isEnabled = true
                openPhoneVerifyBtn.background = getDrawable(R.drawable.btn_enabled_bg)


            }
        }
    }

    public override fun onRestart() {
        // Same start and end tracing around the super call as the other lifecycle methods.
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreAct", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreAct", "onRestart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreAct", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreAct", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bralefen.login.AccountRestoreAct", "onStart", false)
    }

}

/*
 * Shows the account about to be logged off and leads on to the cancel-reason screen. onCreate
 * wires the next button and requests the user info through HttpNetHelper. A non-null reply fills
 * in the avatar, nickname and ID, stores the ID and a description in companion fields, enables the
 * button and adds one text row per balance hint. Failures are only logged, and the views stay
 * unchanged.
 */
package com.bralefen.logoff

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bytedance.applog.tracker.Tracker
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.base.BaseActivity
import com.bralefen.base.BaseApplication
import com.bralefen.login.AccountCancelReasonAct
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.DensityUtil
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.views.TopBarView
import com.bralefen.yuewan.net.HttpNetHelper

class LogoffUserInfoActivity:BaseActivity() {

    companion object{
        private const val TAG = "LogoffUserInfoActivity"
        /**
         * Filled by the reply handler and kept in the companion, so they can be read without a
         * reference to this activity; they stay empty until a reply arrives.
         */
        var userId: String = ""
        var userDescription: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.z0)
        findViewById<TopBarView>(R.id.HL).mCenter.text = StringUtils.getString(R.string.Ea)
        findViewById<Button>(R.id.c5).setOnClickListener { v ->
            Tracker.onClick(v)
            startActivity(Intent(this, AccountCancelReasonAct::class.java))
        }
        loadUserInfo()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun loadUserInfo(){
        HttpNetHelper.getLogoffUserInfo(object:
            ModelRequestListener<LogoffUserInfo> {
            // Left empty; views are filled only in onResponse.
            override fun onAsyncResponse(bean: LogoffUserInfo?) {
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?,response: LogoffUserInfo?) {
               LivingLog.logTag(TAG,"getUserInfo - onFailure error = $e")
            }

            override fun onResponse(response: LogoffUserInfo?) {
                if (response != null) {
                    FrescoImageLoader.getInstance()
                        .loadWithDefaults(findViewById<SimpleDraweeView>(R.id.nl),response.avatar)
                    findViewById<TextView>(R.id.bP).text =response.nickname
                    findViewById<TextView>(R.id.RO).text =
                        String.format(BaseApplication.getContext().getString(R.string.Q8),response.uid.toString())

                    LogoffUserInfoActivity.userId = response.uid.toString()
                    // Example: nickname plus " （" plus the formatted ID text plus "）。 ".
                    userDescription = response.nickname +
                                " （"+findViewById<TextView>(R.id.RO).text+"）。 "

                    // Enabled only after a reply, so the user cannot move on before the account
                    // has been shown.
                    findViewById<Button>(R.id.c5).background = getDrawable(R.drawable.zp)
                    findViewById<Button>(R.id.c5).isEnabled=true

                    val balanceHint = response.balance_hint
                    // A null or empty hint list adds no rows.
                    if (!balanceHint.isNullOrEmpty()) {
                        addBalanceHints(balanceHint)
                    }
                }
            }

        })
    }


    private fun addBalanceHints(balance:List<String>){
        for(i in balance.indices){
            val textView = TextView(this)
            val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.text = balance[i]
            // The first row gets a 10 dp top gap and later rows 4 dp; every row is indented 94 dp.
            lp.topMargin= if(i==0) DensityUtil.dpToPx(10F)
            else DensityUtil.dpToPx(4F)
            lp.marginStart=DensityUtil.dpToPx(94F)
            textView.layoutParams=lp
            textView.textSize = 14F
            textView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.L1))
            // Each row is appended after the container's existing children, in list order.
            val linearLayout=findViewById<LinearLayout>(R.id.wp)
            linearLayout.addView(textView)
        }

    }


}

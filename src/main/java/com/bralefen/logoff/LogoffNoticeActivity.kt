/*
 * Shows the logoff notice texts, an agreement toggle and a confirm button that is held back by a
 * countdown. onResume posts the first countdown message. The handler then reposts itself once per
 * tick, lowering the remaining time until it reaches zero, and then makes the button clickable
 * again. A press opens LogoffUserInfoActivity only while the toggle is on; otherwise it shows a
 * toast. onDestroy clears pending messages.
 */
package com.bralefen.logoff

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bytedance.applog.tracker.Tracker
import com.bralefen.R
import com.bralefen.base.BaseActivity
import com.bralefen.base.BaseApplication
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.TopBarView

class LogoffNoticeActivity : BaseActivity() {
    /**
     * Flipped by the agreement row; the confirm button moves on to the next screen only while this
     * is true.
     */
    private var checked = false
    /**
     * Length of one countdown step in milliseconds; the label shows the remaining time divided by
     * this.
     */
    private var tickInterval=1*1000
    /**
     * Total wait in milliseconds; with a 1000 ms tick the label starts at 15.
     */
    private var totalDuration=15*1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.y0)
        findViewById<TopBarView>(R.id.HL).mCenter.text = StringUtils.getString(R.string.Ea)
        findViewById<TextView>(R.id.dP).text = StringUtils.getString(R.string.Na)
        findViewById<TextView>(R.id.eP).text = StringUtils.getString(R.string.Ra)
        findViewById<TextView>(R.id.fP).text = StringUtils.getString(R.string.Qa)
        findViewById<TextView>(R.id.gP).text = StringUtils.getString(R.string.La)
        findViewById<TextView>(R.id.hP).text = StringUtils.getString(R.string.Ka)
        findViewById<TextView>(R.id.iP).text = StringUtils.getString(R.string.Pa)
        findViewById<TextView>(R.id.jP).text = StringUtils.getString(R.string.Oa)
        findViewById<TextView>(R.id.kP).text = StringUtils.getString(R.string.Ja)
        findViewById<TextView>(R.id.lP).text = StringUtils.getString(R.string.Ma)

        findViewById<Button>(R.id.S4).setOnClickListener {v ->
            Tracker.onClick(v)
            finish()
        }
        findViewById<FrameLayout>(R.id.Kd).setOnClickListener {v ->
            Tracker.onClick(v)
            checked = !checked
            findViewById<ImageView>(R.id.Ok).
            setImageResource(if(checked)R.drawable.cg else R.drawable.sh)
        }
        // Initial label shows the full count, 15000 / 1000 = 15, before the first message is
        // handled.
        findViewById<Button>(R.id.I4).text = StringUtils.getString(R.string.p3) + "（" + totalDuration/tickInterval + "）"
        findViewById<Button>(R.id.I4).setOnClickListener {v ->
            Tracker.onClick(v)
            // The countdown only controls clickability; the toggle is checked here, so an
            // unchecked press after the countdown shows a toast.
            if (checked) {
                startActivity(Intent(this, LogoffUserInfoActivity::class.java))
            } else {
                ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.Ia))
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending countdown message so the handler stops updating views once the
        // activity is gone.
        handler.removeCallbacksAndMessages(null)
    }
    override fun onResume() {
        super.onResume()
        // Disabled on every resume, so the countdown restarts from the full duration each time;
        // the handler re-enables the button at zero.
        findViewById<Button>(R.id.I4).isClickable=false
        // Drop a countdown still pending from an earlier resume so only one runs
        handler.removeMessages(MSG_COUNTDOWN)
        val message = handler.obtainMessage()
        message.what = MSG_COUNTDOWN
        // The message carries the remaining milliseconds as an Int; each step subtracts one tick
        // from it.
        message.obj = totalDuration
        handler.sendMessageDelayed(message, tickInterval.toLong())
    }

    override fun onStop() {
        super.onStop()
    }

    // Counts the confirm button down; it becomes clickable once the time is up
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_COUNTDOWN) {
                // The obj is the Int set in onResume or in the previous step.
                val remainCount = msg.obj as Int
                val nextMsg = Message.obtain()
                nextMsg.what = MSG_COUNTDOWN
                // Built before the check but sent only while time remains; when the count is zero
                // it is not sent.
                nextMsg.obj = remainCount - tickInterval
                // With the defaults, 15000 shows 15 and 1000 shows 1. The message carrying 0 takes
                // the else branch about 16 s after resume.
                if (remainCount > 0) {
                    findViewById<Button>(R.id.I4).text =
                        StringUtils.getString(R.string.p3) + "（" + remainCount / tickInterval + "）"
                    findViewById<Button>(R.id.I4)
                        .setTextColor(ContextCompat.getColor(this@LogoffNoticeActivity, R.color.w0))
                    sendMessageDelayed(nextMsg, tickInterval.toLong())
                } else {
                    // No further message is sent from this branch, so the countdown ends here.
                    findViewById<Button>(R.id.I4).isClickable =true
                    findViewById<Button>(R.id.I4).text = StringUtils.getString(R.string.p3)

                    findViewById<Button>(R.id.I4)
                        .setTextColor(ContextCompat.getColor(this@LogoffNoticeActivity, R.color.H1))
                }
            }
        }
    }

    companion object {
        /**
         * One what code for every countdown message, used both to post them and to remove them.
         */
        private const val MSG_COUNTDOWN = 8888
    }


}

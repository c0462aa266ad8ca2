/*
 * Shows a two-button confirmation dialog whose message text the caller sets. Either button records
 * the click, closes the dialog and then calls the matching method on the listener. The listener is
 * optional and must be set before a press for that press to be reported.
 */
package com.bralefen.logoff

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import com.bytedance.applog.tracker.Tracker
import com.bralefen.R

class LogoffConfirmDialog : Dialog {
    private var listener: OnClickBtnListener? = null

    constructor(context: Context, theme: Int) : super(context, theme) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.R8, null)
        setContentView(view)
        findViewById<Button>(R.id.S4).setOnClickListener { v ->
            Tracker.onClick(v)
            // The dialog is dismissed before the callback runs, so with no listener set a press
            // simply closes it.
            dismiss()
            listener?.onClickCancel()

        }
        findViewById<Button>(R.id.I4).setOnClickListener { v ->
            Tracker.onClick(v)
            dismiss()
            listener?.onClickOk()
        }
    }

    /**
     * Returns the same view that setContent writes to, so callers can style it directly.
     */
    fun getContentView(): TextView {
       return findViewById<TextView>(R.id.CO)
    }

    fun setListener(listener: OnClickBtnListener){
        this.listener = listener
    }

    fun setContent(content: CharSequence){
        findViewById<TextView>(R.id.CO).text = content
    }

}

/*
 * Shows a two-button tips dialog and reports the chosen button to one optional listener. Each
 * button logs the click with Tracker, closes the dialog, then calls the listener. If no listener
 * was set before the tap, nothing is reported.
 */
package com.bralefen.proom.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.bytedance.applog.tracker.Tracker
import com.bralefen.R
import com.bralefen.base.CustomBaseDialog

class BindPhoneTipsDialog(context: Context) : CustomBaseDialog(context) {

    /**
     * Only the latest listener is kept, because setting it again replaces the old one.
     */
    private var listener: OnClickBtnListener? = null

    init {
        initView()
    }

    fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_bind_phone_tips, null))
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { onCancelClick(it) }
        findViewById<Button>(R.id.btn_ok).setOnClickListener { onOkClick(it) }
    }

    private fun onCancelClick(v: View?) {
        Tracker.onClick(v)
        dismiss()
        listener?.onClickCancel()
    }

    private fun onOkClick(v: View?) {
        Tracker.onClick(v)
        dismiss()
        listener?.onClickOk()
    }

    fun setOnClickBtnListener(listener: OnClickBtnListener) {
        this.listener = listener
    }
}

/*
 * Confirmation dialog with OK and Cancel buttons, settable content text and a check box toggled by
 * tapping its frame. onCheckClick and setChecked both keep the checked flag and the check icon in
 * step. Each tap on the box reports the new state to the listener. OK and Cancel log, dismiss and
 * notify.
 */
package com.bralefen.proom.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.bralefen.R

class ItemCardConfirmDialog(context:Context,theme:Int):Dialog(context,theme) {

    private var listener:OnClickBtnListener? = null
    /**
     * Starts true without setting the icon, so the layout's drawable is what shows until
     * setChecked is called or the box is tapped.
     */
    private var checked = true
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_item_card_confirm,null))
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            onCancelClick(it)
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            onOkClick(it)
        }
        findViewById<FrameLayout>(R.id.fl_check).setOnClickListener {
            onCheckClick(it)
        }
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

    /**
     * Flips the flag and swaps the icon to match, while the dialog stays open.
     */
    private fun onCheckClick(v: View?) {
        Tracker.onClick(v)
        if (checked){
            this.checked = false
            findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_unchecked)
        }else{
            this.checked = true
            findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_checked)
        }
        // Sent after the flip, so the listener receives the new state.
        listener?.onClickCheck(checked)
    }

    /**
     * Sets the state from code. Unlike a tap, this does not notify the listener.
     */
    fun setChecked(isChoose:Boolean){
       this.checked = isChoose
        if (isChoose){
            findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_checked)
        }else{
            findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_unchecked)
        }
    }

    fun setOnClickBtnListener(listener: OnClickBtnListener){
        this.listener = listener
    }

    fun setContent(content:CharSequence){
        findViewById<TextView>(R.id.tv_content).text = content
    }

}

/*
 * Full-width dialog with OK and Cancel buttons and one wheel showing the labels "1" to "24". Each
 * wheel scroll passes the new position to the wheel-change listener as it happens. The buttons
 * only log, dismiss and tell the button listener which was pressed, and the dialog keeps no
 * selected value of its own. Any change raised while the wheel is set up in the constructor finds
 * no listener yet.
 */
package com.bralefen.proom.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.bytedance.applog.tracker.Tracker
import com.bralefen.R
import com.bralefen.wheel.widget.WheelView
import com.bralefen.wheel.widget.adapters.ArrayWheelAdapter

class RoomCheckTimeSelectDialog (context:Context,theme:Int):Dialog(context,theme)  {

    private var btnClickListener:OnBtnClickListener? = null
    private var wheelDataChangeListener : OnWheelDataChangeListener?=null

    private val hourList = mutableListOf<String>()

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_room_check_time_select,null))
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            onConfirmClick(it)
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            onCancelClick(it)
        }
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)

        setupWheel()
    }

    private fun onConfirmClick(view: View) {
        Tracker.onClick(view)
        dismiss()
        btnClickListener?.onConfirmClick()
    }

    private fun onCancelClick(view: View) {
        Tracker.onClick(view)
        dismiss()
        btnClickListener?.onCancelClick()
    }

    private fun setupWheel() {
        // Clearing first keeps the list at 24 entries even if setup runs again.
        hourList.clear()
        var i = 1
        // i is compared before it is incremented, so the body sees i from 2 to 25 and adds i-1,
        // giving labels "1" through "24".
        while (i++ <= 24){
            hourList.add("${i-1}")
        }
        // toTypedArray hands the adapter a new array, so later list changes do not reach the
        // wheel.
        val adapter = ArrayWheelAdapter(context,hourList.toTypedArray())
        adapter.setItemResource(R.layout.item_wheel_text)
        adapter.setItemTextResource(R.id.tv_wheel_text)
        findViewById<WheelView>(R.id.wheel_hour).setViewAdapter(adapter)
        // Three rows are visible at a time.
        findViewById<WheelView>(R.id.wheel_hour).setVisibleItems(3)
        findViewById<WheelView>(R.id.wheel_hour).addChangingListener { wheel, oldValue, newValue ->
            onWheelScroll(wheel,oldValue,newValue)
        }
        findViewById<WheelView>(R.id.wheel_hour).setCurrentItem(0)
    }


    /**
     * Only the position is passed on. Position 0 shows "1" and 23 shows "24", so the label's
     * number is position plus one.
     */
    private fun onWheelScroll(wheel: WheelView, oldValue: Int, newValue: Int) {
        wheelDataChangeListener?.onDataChanged(newValue)
    }


    fun setOnBtnClickListener(listener:OnBtnClickListener){
        this.btnClickListener = listener
    }


    fun setOnWheelDataChangeListener(listener:OnWheelDataChangeListener){
        this.wheelDataChangeListener = listener
    }
}

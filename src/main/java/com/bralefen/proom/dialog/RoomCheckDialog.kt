/*
 * Bottom-anchored option sheet with four tappable text rows. A tap logs the click, closes the
 * sheet and passes that row's OPTION_ constant to the single item listener. Rows 2 and 1 can be
 * relabelled or hidden through the primary and secondary setters. The isXTextDefault checks
 * compare their current labels with string resources to tell whether a caller changed them. Views
 * are looked up in the layout set in the constructor, so the setters work right after
 * construction, before show().
 */
package com.bralefen.proom.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.bralefen.R
import com.bralefen.utils.StringUtils

class RoomCheckDialog (context:Context,theme:Int):Dialog(context,theme) {


    private var itemClickListener: OnItemClickListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_room_check,null))
        findViewById<TextView>(R.id.tv_check_option0).setOnClickListener {
            onOption0Click(it)
        }
        findViewById<TextView>(R.id.tv_check_option1).setOnClickListener {
            onOption1Click(it)
        }
        findViewById<TextView>(R.id.tv_check_option2).setOnClickListener {
            onOption2Click(it)
        }
        findViewById<TextView>(R.id.tv_check_option3).setOnClickListener {
            onOption3Click(it)
        }

        // Tapping outside the sheet closes it without calling the item listener.
        setCanceledOnTouchOutside(true)
        val window = window
        // Pins the window to the bottom edge at full width and content height.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The four handlers differ only in the constant they pass. Each logs, then dismisses, then
     * notifies.
     */
    private fun onOption0Click(view: View) {
        Tracker.onClick(view)
        dismiss()
        itemClickListener?.onItemClick(OPTION_0)
    }

    private fun onOption1Click(view: View) {
        Tracker.onClick(view)
        dismiss()
        itemClickListener?.onItemClick(OPTION_1)
    }

    private fun onOption2Click(view: View) {
        Tracker.onClick(view)
        dismiss()
        itemClickListener?.onItemClick(OPTION_2)
    }

    private fun onOption3Click(view: View) {
        Tracker.onClick(view)
        dismiss()
        itemClickListener?.onItemClick(OPTION_3)
    }

    fun setItemClickListener(listener:OnItemClickListener){
        this.itemClickListener = listener
    }


    /**
     * "Primary" is the option-2 row. Overwriting its text makes isPrimaryTextDefault false unless
     * the new text matches the default string.
     */
    fun setPrimaryText(text:String){
        findViewById<TextView>(R.id.tv_check_option2).text = text
    }
    /**
     * Also sets the row's divider, so hiding the row hides its line too.
     */
    fun setPrimaryVisibility(visibility:Int){
        findViewById<TextView>(R.id.tv_check_option2).visibility = visibility
        findViewById<View>(R.id.divider_check_option2).visibility = visibility
    }
    /**
     * "Secondary" is the option-1 row, paired with isSecondaryTextDefault.
     */
    fun setSecondaryText(text:String){
        findViewById<TextView>(R.id.tv_check_option1).text = text
    }
    fun setSecondaryVisibility(visibility:Int){
        findViewById<TextView>(R.id.tv_check_option1).visibility = visibility
        findViewById<View>(R.id.divider_check_option1).visibility = visibility
    }

    /**
     * TextUtils.equals compares characters, so a styled text with the same characters still counts
     * as the default.
     */
    fun isPrimaryTextDefault():Boolean{
        return TextUtils.equals(findViewById<TextView>(R.id.tv_check_option2).text, StringUtils.getString(R.string.room_check_option2_text))
    }

    fun isSecondaryTextDefault():Boolean{
        return TextUtils.equals(findViewById<TextView>(R.id.tv_check_option1).text, StringUtils.getString(R.string.room_check_option1_text))
    }

    /**
     * Indices passed to onItemClick. Each matches the number in its row's view id.
     */
    companion object {
        const val OPTION_0 = 0
        const val OPTION_1 = 1
        const val OPTION_2 = 2
        const val OPTION_3 = 3
    }
}

/*
 * Screen where the user picks between one and three reasons for cancelling the account, then moves
 * on to the "/act/account_phone" route with type "destroy". initView builds the reason list and
 * its adapter, and initData wires the buttons and starts loadReasons, which fills the adapter from
 * the server. The adapter keeps the selection as a position-to-reason map. The confirm button runs
 * showSelectedReasons, which rebuilds reasonTypes, reasonTitles and isNeedComment from that map
 * and sets isSubmittable. Next then checks the detail text and navigates with those strings. The
 * adapter is created in initView and dereferenced with !! elsewhere, so initView must run before
 * any of that.
 */
package com.bralefen.login

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.engine.utils.JSONUtils
import com.bralefen.R
import com.bralefen.base.BaseActivityNew
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.ToastUtils
import com.bralefen.views.keyboard.EmoticonsKeyboardUtils
import com.bralefen.yuewan.bean.AccountReasonBean
import com.bralefen.yuewan.net.HttpNetHelper
import com.lidroid.xutils.BaseBean

class AccountCancelReasonAct : BaseActivityNew() {


    /**
     * Set in initView; loadReasons' callback and showSelectedReasons use it with !!.
     */
    var adapter: AccountCancelReasonAdapter? = null
    var reasonList: List<AccountReasonBean>? = null
    /**
     * True when any confirmed reason has need_comment; Next then refuses an empty detail field.
     */
    var isNeedComment: Boolean = false

    /**
     * Only ever set to true, in showSelectedReasons; until then Next does nothing beyond closing
     * the panel.
     */
    var isSubmittable: Boolean = false

    /**
     * The confirm-reasons button; the adapter switches its background between enabled and disabled
     * as the selection changes.
     */
    var statusView: TextView? = null


    /**
     * Comma-terminated lists, e.g. reasons of type 1 and 4 give "1,4," with the trailing comma
     * kept.
     */
    var reasonTypes: String? = ""
    var reasonTitles: String? = ""
    var reasonDetail: String? = ""


    override fun initData() {
        statusView = findViewById<Button>(R.id.btn_confirm_reasons)

        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // When the panel is open, Next only hides it; a later tap takes the submit branch.
            if (findViewById<LinearLayout>(R.id.ll_reason_panel).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ll_reason_panel).visibility = View.GONE
            } else {
                if (isSubmittable) {
                    if (isNeedComment && TextUtils.isEmpty(findViewById<EditText>(R.id.et_reason_detail).text.toString())) {
                        ToastUtils.showToast(this, "请填写具体原因", false)
                    } else {
                        // The detail text is read at tap time, so edits made after confirming are
                        // included.
                        reasonDetail = findViewById<EditText>(R.id.et_reason_detail).text.toString()
                        ARouter.getInstance().build("/act/account_phone").withString("type", TYPE_DESTROY).withString("reason_type", reasonTypes).withString("reason_title", reasonTitles)
                            .withString("reason_detail",reasonDetail).navigation()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_select_reason).setOnClickListener {
            EmoticonsKeyboardUtils.closeSoftKeyboard(this)
            findViewById<LinearLayout>(R.id.ll_reason_panel).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btn_confirm_reasons).setOnClickListener {
            showSelectedReasons()
        }
        findViewById<View>(R.id.view_close_panel).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_reason_panel).visibility == View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_reason_panel).visibility = View.GONE
        }
        loadReasons()
    }

    private fun loadReasons() {
        HttpNetHelper.userDestroyReasons(object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(bean: BaseBean?) {

            }

            override fun onResponse(response: BaseBean) {
                // The response's data field is parsed as an array of AccountReasonBean and
                // replaces the adapter's list.
                reasonList = JSONUtils.parseArray(Array<AccountReasonBean>::class.java, response.data)
                adapter!!.setNewData(reasonList)
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: BaseBean?) {

            }
        })
    }

    fun showSelectedReasons() {
        // At least one reason must be selected before the confirmation goes through.
        if (adapter!!.getSelectedReasonMap()!!.size == 0) {
            ToastUtils.showToast(this, "至少选择1条原因", false)
            return
        }
        findViewById<TextView>(R.id.tv_select_reason).text = "已选"
        // INVISIBLE is not VISIBLE, so the next tap on Next goes straight to the submit branch
        // instead of just hiding the panel.
        findViewById<LinearLayout>(R.id.ll_reason_panel).visibility = View.INVISIBLE
        var reasonStr = ""
        // Rebuild the selected types, titles and comment flag from the current selection
        reasonTypes = ""
        reasonTitles = ""
        isNeedComment = false
        adapter!!.getSelectedReasonMap()!!.forEach {
            var position: Int = it.key
            var reason: AccountReasonBean = it.value
            findViewById<TextView>(R.id.tv_selected_reasons).visibility = View.VISIBLE
            // Titles are joined with newlines for display, e.g. "A" and "B" give "A\nB\n".
            reasonStr += reason.title + "\n"
            reasonTypes = "$reasonTypes${reason.type},"
            reasonTitles = "$reasonTitles${reason.title},"
            // Set when any confirmed reason needs a comment; cleared above on each confirm.
            if (reason.need_comment) isNeedComment = true

        }
        // Drops the last newline, so "A\nB\n" becomes "A\nB"; the map is non-empty here, so the
        // string has at least one character.
        reasonStr = reasonStr.substring(0, reasonStr.length - 1)

        findViewById<TextView>(R.id.tv_selected_reasons).text = reasonStr


        // reasonStr is empty only when the single selected title is empty; then the button stays
        // as it was.
        if (!TextUtils.isEmpty(reasonStr)) {
            isSubmittable = true
            findViewById<Button>(R.id.btn_next).background = getDrawable(R.drawable.bg_btn_enabled)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        EmoticonsKeyboardUtils.closeSoftKeyboard(this)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_cancel_account_reason
    }

    override fun initView() {
        mTitleTv.setText("注销账号")
        var drawable: Drawable? = resources.getDrawable(R.drawable.ic_back_btn_black)
        // setCompoundDrawables uses the drawable's bounds, so they must be set first.
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mLeftBackIv.setCompoundDrawables(drawable, null, null, null)
        findViewById<RecyclerView>(R.id.rv_reasons).layoutManager = LinearLayoutManager(this)
        adapter = AccountCancelReasonAdapter(R.layout.item_cancel_account_reason)
        findViewById<RecyclerView>(R.id.rv_reasons).adapter = adapter

    }

    inner class AccountCancelReasonAdapter(layoutResId: Int) : BaseQuickAdapter<AccountReasonBean, BaseViewHolder>(layoutResId) {
        /**
         * Keyed by adapter position; ArrayMap keeps it small and ordered by key.
         */
        var selectedReasons: MutableMap<Int, AccountReasonBean> = ArrayMap()

        fun getSelectedReasonMap(): MutableMap<Int, AccountReasonBean>? = selectedReasons

        override fun convert(helper: BaseViewHolder?, item: AccountReasonBean?) {
            helper!!.setText(R.id.tv_reason, item!!.title)
            helper.setOnClickListener(R.id.tv_reason) {
                // Tapping an unselected row adds it unless three are already chosen, and tapping a
                // selected row removes it; notifyDataSetChanged then rebinds every row, redrawing
                // highlights and the confirm button.
                if (selectedReasons[helper.adapterPosition] == null) {
                    if (selectedReasons.size > 2) {
                        ToastUtils.showToast(mContext, "最多选择3条原因", false)
                        return@setOnClickListener
                    } else
                        selectedReasons.put(helper.adapterPosition, item)

                } else
                    selectedReasons.remove(helper.adapterPosition)
                notifyDataSetChanged()

            }
            // Highlight depends only on whether this position is in the map, so it is recomputed
            // on every bind.
            if (selectedReasons[helper.adapterPosition] != null) {
                helper.setTextColor(R.id.tv_reason, mContext.resources.getColor(R.color.reason_text_selected))
                helper.setBackgroundRes(R.id.tv_reason, R.drawable.bg_reason_selected)
            } else {
                helper.setTextColor(R.id.tv_reason, mContext.resources.getColor(R.color.reason_text_normal))
                helper.setBackgroundRes(R.id.tv_reason, R.drawable.bg_reason_normal)
            }
            // Confirm looks disabled with no selection and enabled otherwise; this is its only
            // visual cue, since showSelectedReasons does its own empty check.
            if (selectedReasons.size == 0) {
                statusView!!.background = this@AccountCancelReasonAct.getDrawable(R.drawable.bg_btn_disabled)
            } else statusView!!.background = this@AccountCancelReasonAct.getDrawable(R.drawable.bg_btn_enabled)


        }

    }

    companion object {

        /**
         * Sent as the "type" extra to the next screen.
         */
        const val TYPE_DESTROY = "destroy"
    }

}

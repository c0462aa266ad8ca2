/*
 * Shows a confirmation popup for sending several backpack items at once, then reacts to the send
 * result. updateView stores the list, builds the text from item names and counts, and wires the
 * buttons. Cancel calls operation.closeTask; confirm copies live, anchor and channel data from the
 * bundle into the operation and calls handleTask. The operation reports back through the three
 * handleMultiSend callbacks. A verification result opens a second dialog whose OK resends
 * mRequestData with a verify code. initOperation and initView must run before updateView, which
 * uses the operation, the views and the bundle fields.
 */
package com.bralefen.yuewan.gift.backpack.clustersend

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.R
import com.bralefen.base.NoDoubleClickListener
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.gift.model.backpack.BackpackItem
import com.bralefen.dialog.popup.core.AbsPopupProvider
import com.bralefen.manager.EventBusManager
import com.bralefen.proom.view.ItemCardConfirmDialog
import com.bralefen.proom.view.OnClickBtnListener
import com.bralefen.utils.ToastUtils
import com.bralefen.yuewan.gift.backpack.clustersend.bean.ClusterSendEvent
import com.bralefen.yuewan.gift.backpack.clustersend.bean.MultiItemBean
import com.bralefen.yuewan.gift.backpack.clustersend.bean.MultiItemResultBean

class ClusterSendConfirmProvider : AbsPopupProvider<List<BackpackItem>>(), ClusterSendConfirmOperation.ConfirmPopupView<List<BackpackItem>> {
    private lateinit var operation: ClusterSendConfirmOperation
    private var mConfirmDialog: ItemCardConfirmDialog? = null
    /**
     * Set only by updateView and read when the verify dialog's OK resends the list, so that
     * callback must not fire before updateView has run.
     */
    private lateinit var mRequestData: List<BackpackItem>

    private var anchor: AuchorBean? = null
    private var liveFeed: LiveFeed? = null

    private var receive_channel: String? = null
    private lateinit var root: LinearLayout
    private lateinit var content: TextView
    private lateinit var cancel: TextView
    private lateinit var confirm: TextView
    private fun initBundle() {
        popupOptions.bundle?.let {
            anchor = it.getParcelable("AuchorBean")
            liveFeed = it.getParcelable("LiveFeed")
            // Falls back to "microphone" when the bundle has no such key.
            receive_channel = it.getString("receive_channel", "microphone")
        }
    }
    override fun handleMultiSendError(errorCode: Int, msg: String?) {
        // 发送异常
        ToastUtils.showShortToast(activity, if (TextUtils.isEmpty(msg)) "发送失败" else msg!!)
        hidePopupView()
        EventBusManager.getInstance().defaultBus.post("hide_dialog")
        if (errorCode == 2202) {
            EventBusManager.getInstance().defaultBus.post("show_not_enough_pocket_dialog")
        }
    }

    override fun handleMultiSendSuccess(items: List<MultiItemBean>, gift_ids: List<String>) {
        // 发送成功
        hidePopupView()

        // uid is null when the bundle carried no AuchorBean.
        val mineEvent = ClusterSendEvent(0, items, gift_ids, anchor?.uid)
        EventBusManager.getInstance().defaultBus.post(mineEvent)

    }

    override fun handleMultiSendVerify(result: MultiItemResultBean) {
        // 发送校验
        //显示校验弹框
        if (mConfirmDialog == null) {
            mConfirmDialog = ItemCardConfirmDialog(activity, R.style.confirm_dialog_theme)
            mConfirmDialog?.setOnClickBtnListener(object : OnClickBtnListener {
                override fun onClickCheck(isCheck: Boolean) {
                    // The checkbox state is passed to the operation as the string "1" or "0".
                    operation.mIsShowConfirmDialog = if (isCheck) "1" else "0"
                }

                override fun onClickOk() {
                    // The verify code must be stored before handleTask resends the same list that
                    // was first confirmed.
                    operation.mVerifyCode = result.verify_code
                    operation.handleTask(mRequestData)
                }

                override fun onClickCancel() {

                }
            })
        }
        // The checkbox is reset to checked on every show, whatever the user chose last time.
        mConfirmDialog?.setChecked(true)
        mConfirmDialog?.setContent(result.dialog.msg)
        mConfirmDialog?.show()

        // This popup is closed even while the verify dialog stays open.
        hidePopupView()
        EventBusManager.getInstance().defaultBus.post("hide_dialog")
    }

    override fun initOperation() {
        operation = ClusterSendConfirmOperation()
        operation.setPopupView(this)
    }

    override fun initView(rootView: View) {
        initBundle()
        root = rootView.findViewById(R.id.root)
        content = rootView.findViewById(R.id.dialog_content)
        cancel = rootView.findViewById(R.id.dialog_cancel)
        confirm = rootView.findViewById(R.id.dialog_confirm)
        // The cast throws if root's layout params are not FrameLayout params.
        val params = root.layoutParams as FrameLayout.LayoutParams
        params.width = activity.resources.getDimensionPixelSize(R.dimen.cluster_send_confirm_dialog_width)
    }

    override fun onCreateView(): View {
        return inflate(activity, R.layout.backpack_cluster_send_confirm_dialog_layout)
    }

    /**
     * Returns null for a null or empty list; e.g. items A with count 2 and B with count 1 give
     * "A×2、B×1".
     */
    fun processContent(data: List<BackpackItem>?): String? {
        if (data.isNullOrEmpty()) {
            return null
        }
        val sb = StringBuilder()
        data.onEachIndexed { index, item ->
            sb.append(item.name)
                .append("×")
                .append(item.clusterSendCount)
            // The separator goes between entries only, never after the last one.
            if (index != data.size - 1) {
                sb.append("、")
            }
        }
        return sb.toString()
    }

    override fun showCloseTaskUi(list: List<BackpackItem>) {
        hidePopupView()
    }

    override fun showHandleTaskUi(list: List<BackpackItem>) {
    }

    override fun updateView(data: List<BackpackItem>) {
        mRequestData = data
        val name = processContent(data)
        // A null result from processContent hides the content view.
        if (TextUtils.isEmpty(name)) {
            content.visibility = View.GONE
        } else {
            // Only the first item's type picks the template: type 2 formats names alone, any other
            // type also adds the anchor nickname, which may be null.
            if (data[0].type == 2) {
                val text = activity.getString(R.string.backpack_hot_cluster_send_content)
                content.text = String.format(text, name)
            } else {
                val text = activity.getString(R.string.backpack_cluster_send_content)
                content.text = String.format(text, name, anchor?.nickname)
            }

            // Makes the text view scrollable when the list of names is long.
            content.movementMethod = ScrollingMovementMethod.getInstance()
            content.visibility = View.VISIBLE
        }
        cancel.setOnClickListener {
            operation.closeTask(data)
        }

        confirm.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Room, anchor and channel values are copied at click time, just before handleTask
                // receives the list.
                operation.liveId = liveFeed?.relateid
                operation.anchorUid = anchor?.uid
                operation.publicRoomId = liveFeed?.publicroom
                operation.mReceiveChannel = receive_channel
                operation.handleTask(data)
                // The popup closes and "hide_dialog" is posted right away, without waiting for the
                // send result.
                hidePopupView()
                EventBusManager.getInstance().defaultBus.post("hide_dialog")
            }
        })
    }
}

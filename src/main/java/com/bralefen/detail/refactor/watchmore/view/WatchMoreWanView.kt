/*
 * Custom view that shows the play entries of a WebAppData in a five-column grid, with its hosting
 * dialog reached through DialogCallback. setData moves the song entry to the front, passes the
 * list to MoreWanActionsAdapter and reports a height to the callback. Taps go from the adapter
 * through NobleInvisibleHelper's dialog to OnWanClickListener. show2 and dismissPanel only notify
 * the click listener, the popup observer and, when closing, the dialog callback, so the host
 * controls real visibility.
 */
package com.bralefen.detail.refactor.watchmore.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.R
import com.bralefen.base.CustomBaseView
import com.bralefen.detail.refactor.watchmore.WatchMoreWanListener
import com.bralefen.detail.refactor.watchmore.adapter.MoreWanActionsAdapter
import com.bralefen.detail.view.ScrollController
import com.bralefen.h5plugin.PopupViewObserver
import com.bralefen.h5plugin.bean.WebAppData
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Utils
import com.bralefen.views.recyclerview.GridItemDecoration
import com.prinono.zego.NobleInvisibleHelper

class WatchMoreWanView : CustomBaseView, WatchMoreWanListener {
    private var adapter: MoreWanActionsAdapter? =
        null
    private var wanClickListener: OnWanClickListener? = null
    private var popupViewObserver: PopupViewObserver? = null
    private var invisibleCallBack: NobleInvisibleHelper.InvisibleCallBack? = null
    // 弹窗回调
    private var dialogCallback: DialogCallback? = null

    /**
     * Read with !! in setData when the list is empty, so it must not be null then; only true adds
     * the default song entry.
     */
    private var supportDiange: Boolean? = false

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun getLayoutId(): Int {
        return R.layout.Id
    }

    /**
     * Creates the only adapter instance; every adapter!! in this class throws if this has not run
     * yet.
     */
    override fun initViews() {
        val rv: RecyclerView = findViewById(R.id.kE)
        rv.setLayoutManager(GridLayoutManager(getContext(), SPAN_COUNT))
        rv.addItemDecoration(GridItemDecoration(0, 0))
        adapter = MoreWanActionsAdapter()
        rv.setAdapter(adapter)
    }

    override fun initData() {
    }

    override fun clear() {
        adapter!!.clear()
    }

    override fun dismiss() {
        // Passes true, so the host dialog is also asked to close; dismissPanel(false) only
        // notifies the listener and observer.
        dismissPanel(true)
    }

    override fun setRelateId(relateId: String?) {
    }

    override fun setOnWanClickListener(listener: OnWanClickListener?) {
        wanClickListener = listener
        // Registers the view's own itemClickListener with the adapter, not the one passed in; the
        // passed listener is reached only after the invisibility dialog in itemClickListener.
        adapter!!.itemClickListener = itemClickListener
    }

    override fun setScrollController(mScrollController: ScrollController?) {
    }

    override fun setData(webAppData: WebAppData?) {
        LivingLog.logVerbose(
            TAG,
            "设置数据:supportDiange:$supportDiange"
        )
        // Null data leaves the adapter contents and the reported height unchanged.
        if (webAppData == null) return

        // 如果没玩法列表，自定义设置一个
        if (Utils.isEmptyList(webAppData.webAppEntireList)) {
            // When supportDiange is false, an empty or null list goes to the adapter as it is.
            if (supportDiange!!) {
                // The list is replaced on the caller's WebAppData, so the added song item stays in
                // that object after this call.
                webAppData.webAppEntireList = java.util.ArrayList()
                //添加点歌按钮
                val bean = createDefaultItem()
                webAppData.webAppEntireList.add(bean)
            }
        }
        //置顶点歌按钮数据
        val webAppWatchLiveItemBeans = webAppData.webAppEntireList
        var bean: WebAppWatchLiveItemBean? = null
        if (webAppWatchLiveItemBeans != null) {
            // Only the first item whose key equals SONG_KEY is moved; for example, keys za, turn,
            // song become song, za, turn.
            for (item in webAppWatchLiveItemBeans) {
                if (TextUtils.equals(SONG_KEY, item.key)) {
                    bean = item
                    break
                }
            }
        }
        if (bean != null) {
            // Removing before inserting at index 0 keeps the item from appearing twice.
            webAppData.webAppEntireList.remove(bean)
            webAppData.webAppEntireList.add(0, bean)
        }
        adapter!!.setData(webAppData.webAppEntireList)

        if (dialogCallback != null) {
            val total: Int = Utils.getListSize(webAppData.webAppEntireList)
            // Ceiling division: 7 items over 5 columns give 1 + 1 = 2 rows, 10 give 2, and 0 give
            // 0, so a height of 0 is sent.
            val rows = total / SPAN_COUNT + (if (total % SPAN_COUNT > 0) 1 else 0)
            // The height is only sent when a callback is already set, so setDialogCallback must
            // come before setData for the first height to reach the host.
            dialogCallback!!.setHeight(rows * DisplayUtils.getDimensionPixelSize(context, R.dimen.b6))
        }
    }

    override fun setH5Token(h5Token: String?) {
    }

    override fun setAuthorId(authorId: String?) {
    }

    override fun isShowing(): Boolean {
        // Visibility comes from the host dialog; without a callback this view always reports that
        // it is not showing.
        return dialogCallback != null && dialogCallback!!.isDialogShowing
    }

    override fun show2() {
        if (wanClickListener != null) {
            wanClickListener!!.show()
        }
        if (popupViewObserver != null) {
            // The same "gift" tag is passed to onPopupDismiss in dismissPanel, so the observer
            // sees a matching pair.
            popupViewObserver!!.onPopupShow("gift")
        }
    }

    /**
     * Called before the play list is requested again: the old items are dropped so they do not
     * show while the new list loads.
     */
    override fun prepareShow() {
        adapter?.clear()
    }

    override fun setInvisibleCallBack(callBack: NobleInvisibleHelper.InvisibleCallBack?) {
        invisibleCallBack = callBack
    }

    override fun setPopupViewObserver(observer: PopupViewObserver?) {
        popupViewObserver = observer
    }

    override fun onDestroy() {
        // dismiss runs before the references are cleared so the listener, observer and dialog
        // callback still receive the close; dialogCallback itself is kept.
        dismiss()
        popupViewObserver = null
        wanClickListener = null
        invisibleCallBack = null
    }

    fun setDialogCallback(dialogCallback: DialogCallback) {
        this.dialogCallback = dialogCallback
    }

    fun setSupportDiange(supportDiange: Boolean?) {
        this.supportDiange = supportDiange
    }

    /**
     * The flag only decides whether the host dialog is asked to close; the click listener and
     * popup observer are notified either way.
     */
    fun dismissPanel(dismiss: Boolean) {
        if (wanClickListener != null) {
            wanClickListener!!.dismiss()
        }
        if (popupViewObserver != null) {
            popupViewObserver!!.onPopupDismiss("gift")
        }
        if (dialogCallback != null && dismiss) {
            dialogCallback!!.onDismissRequested()
        }
    }

    fun getSupportDiange(): Boolean? {
        return supportDiange
    }

    fun hasItems(): Boolean {
        // Reflects the last setData, clear or prepareShow, since all of them go through the
        // adapter.
        return adapter!!.itemCount > 0
    }

    /**
     * Shared by every cell; it reads wanClickListener and invisibleCallBack at tap time, so later
     * setters also affect cells already shown.
     */
    private val itemClickListener: MoreWanActionsAdapter.OnItemClickListener =
        object : MoreWanActionsAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, bean: WebAppWatchLiveItemBean?) {
                // Every click passes through this dialog. onSkip forwards the click and logs an
                // event. onConfirm forwards it without logging and then fires invisibleCallBack.
                NobleInvisibleHelper.getInstance().handleInvisible(getContext(),
                    object : NobleInvisibleHelper.InvisibleDialogCallBack {
                        override fun onSkip() {
                            // onSkip needs a non-null bean before forwarding, while onConfirm
                            // forwards even a null bean.
                            if (wanClickListener != null && bean != null) {
                                wanClickListener!!.onItemClick(v, bean)
                                val params = HashMap<String, String>()
                                params.put("page", "live_play")
                                // Only the four known keys are logged, each with page=live_play;
                                // other keys are forwarded without an event.
                                if (bean.key == ZA_KEY) {
                                    EventAgentWrapper.onEvent(getContext(), "egg_button_click", params)
                                } else if (bean.key == TURN_KEY) {
                                    EventAgentWrapper.onEvent(
                                        getContext(),
                                        "gift_turntable_button_click",
                                        params
                                    )
                                } else if (bean.key == SONG_KEY) {
                                    EventAgentWrapper.onEvent(
                                        getContext(),
                                        "song_button_click",
                                        params
                                    )
                                } else if (bean.key == getWawaKey()) {
                                    EventAgentWrapper.onEvent(
                                        getContext(),
                                        "catchdoll_button_click",
                                        params
                                    )
                                }
                            }
                        }

                        // Cancelling drops the tap: nothing is forwarded, logged or hidden.
                        override fun onCancel() {
                        }

                        override fun onConfirm() {
                            if (wanClickListener != null) {
                                wanClickListener!!.onItemClick(v, bean)
                            }
                            if (invisibleCallBack != null) {
                                invisibleCallBack!!.onInvisible()
                            }
                        }
                    })
            }
        }

    /**
     * Implemented by the owner: this view calls onItemClick after the invisibility dialog, show
     * from show2 and dismiss from dismissPanel.
     */
    interface OnWanClickListener {
        fun onItemClick(view: View?, bean: WebAppWatchLiveItemBean?)
        fun onHidden()
        fun dismiss()
        fun show()
    }

    /**
     * Set through setDialogCallback; lets the view report a height, ask to close and read
     * visibility without holding the dialog itself.
     */
    interface DialogCallback {
        fun onDismissRequested() // 关闭弹窗
        fun setHeight(height: Int) // 通知容器需要调整的高度
        val isDialogShowing: Boolean // 用于对外提供 isShowing
    }

    companion object {
        val TAG: String = "WatchMoreWanView"
        private const val SONG_KEY = "song"
        private const val ZA_KEY = "za"
        private const val TURN_KEY = "turn"
        private const val WAWA_KEY = "wawa"

        /**
         * Builds the song entry used when the list is empty and supportDiange is true; isLocal
         * makes the adapter load iconRes as a local resource.
         */
        fun createDefaultItem(): WebAppWatchLiveItemBean {
            val bean = WebAppWatchLiveItemBean()
            bean.isLocal = true
            bean.iconRes = R.drawable.Tk
            bean.name = "互动点歌"
            bean.key = SONG_KEY
            return bean
        }

        fun getWawaKey(): String {
            return WAWA_KEY
        }

        /**
         * Used both for the grid's column count and for the row count in setData, so the reported
         * height follows the layout.
         */
        private const val SPAN_COUNT = 5
    }
}

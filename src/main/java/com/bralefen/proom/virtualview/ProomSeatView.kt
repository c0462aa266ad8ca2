/*
 * Builds a seat view from dynamic layout props and registers it with the layout manager under its
 * seat number. It switches between empty, audio and video child views according to the user JSON
 * it receives through the "seatInfo" property. Creation runs setup, binds data, then pushes the
 * seat's video, zoomable and bigger flags into the data center before registering. Later JSON prop
 * updates push those flags again and pass them to the child views, and layout changes compute an
 * absolute seat rectangle that is kept on the view and in the data center. audioMode and videoMode
 * record which child was chosen for the current user, and setSpeaking routes to that child.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.engine.utils.JSONUtils
import com.bralefen.base.WeakHandler
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean
import com.bralefen.proom.virtualview.props.ProomDySeatProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.LivingLog
import org.json.JSONObject

class ProomSeatView private constructor(layoutManager: ProomLayoutManager) : ProomCommonViewGroup<ProomDySeatProps>(layoutManager),
    WeakHandler.IHandler {

    companion object {
        const val VIEW_NAME = "seatView"

        // Message that clears the stamp shown on the seat
        const val MSG_CLEAR_TEXT = 60

        /**
         * Order matters here: setup must run before bindData, and the data center receives the
         * seat flags before the view becomes reachable through the manager's seat maps.
         */
        fun create(
            context: Context, layoutManager: ProomLayoutManager,
            props: ProomDySeatProps, parent: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomSeatView {
            return ProomSeatView(layoutManager).apply {
                setup(context, props, parent)

                bindData(props.data)

                updateSeatState(layoutManager, props)

                registerSeat(layoutManager, props.seat.toString(), this)
            }
        }

        private fun updateSeatState(layoutManager: ProomLayoutManager, props: ProomDySeatProps) {
            layoutManager.dataCenter.setSeatVideoInfo(props.seat.toString(), props.video, props.zoomable, props.bigger)
        }

        /**
         * The same view goes into two maps under one key, the seat number as a string, so both
         * lookups resolve to this instance.
         */
        private fun registerSeat(
            layoutManager: ProomLayoutManager,
            seatName: String, seatView: ProomSeatView
        ) {
            layoutManager.putSeatView(seatName, seatView)
            layoutManager.putSpareSeatView(seatName, seatView)
        }

        /**
         * Stores nothing, so seatRect keeps its previous value, when the manager has no layout
         * rect or the bean is missing, full screen or fill parent.
         */
        private fun computeSeatRect(seatView: ProomSeatView, layoutManager: ProomLayoutManager,
                                    layoutProps: ProomDySeatProps) {
            if (layoutManager.getLayoutRect() == null) {
                return
            }
            if (layoutProps.layoutBean == null || layoutProps.layoutBean!!.fullScreen || layoutProps.layoutBean!!.fillParent) {
                return
            }
            val rect = Rect()
            val layout = layoutProps.layoutBean
            if (layout != null) {
                // Integer.MIN_VALUE marks an unset margin. The left margin wins over the right
                // margin, which wins over centering. If none of them applies, left and right stay
                // 0.
                if (layout.leftMargin > Integer.MIN_VALUE) {
                    rect.left = layoutManager.getLayoutRect()?.left!! + layout.leftMargin
                    rect.right = rect.left + layout.width
                } else if (layout.rightMargin > Integer.MIN_VALUE) {
                    rect.right = layoutManager.getLayoutRect()?.right!! - layout.rightMargin
                    rect.left = rect.right - layout.width
                } else if (layout.centerHorizontal) {
                    // Example: a layout rect with left 100 and width 1000, and a seat width of
                    // 300, gives left = 100 + (1000 - 300) / 2 = 450 and right = 750.
                    rect.left = layoutManager.getLayoutRect()?.left!! +
                            (layoutManager.getLayoutRect()?.width()!! - layout.width) / 2
                    rect.right = rect.left + layout.width
                }

                // The vertical axis follows the same priority: top margin, then bottom margin,
                // then centering. If none applies, top and bottom stay 0.
                if (layout.topMargin > Integer.MIN_VALUE) {
                    rect.top = layoutManager.getLayoutRect()?.top!! + layout.topMargin
                    rect.bottom = rect.top + layout.height
                } else if (layout.bottomMargin > Integer.MIN_VALUE) {
                    rect.bottom = layoutManager.getLayoutRect()?.bottom!! - layout.bottomMargin
                    rect.top = rect.bottom - layout.height
                } else if (layout.centerVertical) {
                    rect.top = layoutManager.getLayoutRect()?.top!! +
                            (layoutManager.getLayoutRect()?.height()!! - layout.height) / 2
                    rect.bottom = rect.top + layout.height
                }
            }
            // The same rect is passed as both the seat rect and the final rect for this seat key.
            seatView.seatRect = rect
            layoutManager.dataCenter.setSeatRect(layoutProps.seat.toString(), rect)
            layoutManager.dataCenter.setSeatFinalRect(layoutProps.seat.toString(), rect)
        }
    }

    /**
     * Each child reference may be null. Every use below is null-safe, so a missing child is simply
     * skipped.
     */
    var emptyView: ProomSeatEmptyView? = null
    var audioView: ProomSeatAudioView? = null
    var videoView: ProomSeatVideoView? = null
    var sleepView: ProomSeatSleepView? = null

    /**
     * Null means the seat is empty. It is set only by the "seatInfo" property.
     */
    var seatUser: ProomUser? = null
    /**
     * At most one of audioMode and videoMode is true. Both are false when the seat is empty or the
     * user JSON fails to parse.
     */
    var audioMode: Boolean = false
    var videoMode: Boolean = false
    /**
     * Stays an empty Rect until computeSeatRect succeeds. updateUserRect sends it with the seated
     * user.
     */
    var seatRect: Rect = Rect()

    /**
     * Bound to the main looper, so handleMessage runs on the main thread.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())

    /**
     * Only keys present in pObj change the props. Missing asHost parses as false, and missing
     * asGuest parses as true.
     */
    override fun applyJsonProps(rootView: ProomRootView, pObj: JSONObject) {
        super.applyJsonProps(rootView, pObj)

        var needUpdateSeatState = false
        if (pObj.has("asHost")) {
            layoutProps.asHost = ProomLayoutUtils.parseBoolean(
                pObj.optString("asHost", "0"), false)
            emptyView?.joinAsHost(layoutProps.asHost)
        }
        if (pObj.has("asGuest")) {
            layoutProps.asGuest = ProomLayoutUtils.parseBoolean(
                pObj.optString("asGuest", "1"), true
            )
            emptyView?.joinAsGuest(layoutProps.asGuest)
        }
        if (pObj.has("video")) {
            layoutProps.video = pObj.optInt("video", 0)
            needUpdateSeatState = true
        }
        if (pObj.has("zoomable")) {
            layoutProps.zoomable = ProomLayoutUtils.parseBoolean(
                pObj.optString("zoomable", "0"), false
            )
            needUpdateSeatState = true
        }
        if (pObj.has("bigger")) {
            layoutProps.bigger = ProomLayoutUtils.parseBoolean(
                pObj.optString("bigger", "0"), false
            )
            needUpdateSeatState = true
        }
        // Collects the video, zoomable and bigger changes so the data center is updated once.
        // Child views are refreshed only while a user is seated.
        if (needUpdateSeatState) {
            layoutManager.dataCenter.setSeatVideoInfo(layoutProps.seat.toString(), layoutProps.video,
                layoutProps.zoomable, layoutProps.bigger)

            if (seatUser != null) {
                videoView?.updateSeatInfo(layoutProps.video, layoutProps.zoomable, layoutProps.bigger, seatUser!!)
                audioView?.setSeatUser(layoutProps.video, layoutProps.zoomable, layoutProps.bigger, seatUser!!)
                sleepView?.setSeatUser(layoutProps.video, layoutProps.zoomable, layoutProps.bigger, seatUser!!)
            }
        }
        // A "stream" value that is not an object leaves the previous stream unchanged.
        if (pObj.has("stream")) {
            val streamObj = pObj.optJSONObject("stream")
            if (streamObj != null) {
                layoutProps.stream = ProomDyStreamBean(streamObj)
                if (seatUser != null) {
                    layoutManager.notifyStreamUpdate(seatUser!!.user?.uid, layoutProps.stream)
                }
            }
        }
        // Any "layout" key resends the current seatRect for the seated user.
        if (pObj.has("layout")) {
            updateUserRect()
        }
    }

    override fun applyProperty(prop: String, value: String?) {
        super.applyProperty(prop, value)

        // Both modes are reset first, so a user who now lands in the other mode never keeps the
        // previous flag.
        if (TextUtils.equals(prop, "seatInfo")) {
            audioMode = false
            videoMode = false

            // An empty or null value clears the seat: the empty view is shown, selection, speaking
            // and stamps are cleared, and any pending stamp-clear message is dropped. sleepView
            // visibility is not changed here.
            if (TextUtils.isEmpty(value)) {
                seatUser = null
                emptyView?.visibility = View.VISIBLE
                audioView?.visibility = View.GONE
                videoView?.visibility = View.GONE

                videoView?.setSelectVisible(false)
                audioView?.setSelected(false)
                audioView?.dispatchAllowSpeak(false)
                videoView?.setSpeakAllowed(false)
                audioView?.setStamp("")
                videoView?.setStamp("")

                handler.removeMessages(MSG_CLEAR_TEXT)
                return
            }
            // If parsing yields null, the let block is skipped, so the views keep their old
            // visibility while both modes stay false.
            seatUser = JSONUtils.fromJson(ProomUser::class.java, value)
            seatUser?.let {
                emptyView?.visibility = View.GONE

                // Video is shown only when the user both opened video and is allowed video. Any
                // other case falls back to audio. Speaking is enabled only when audio is both open
                // and allowed.
                if (it.isOpenVideo && it.isAllowVideo) {
                    audioView?.visibility = View.GONE
                    videoView?.visibility = View.VISIBLE

                    videoView?.updateSeatInfo(
                        layoutProps.video, layoutProps.zoomable, layoutProps.bigger, it
                    )
                    audioView?.setSelected(false)
                    audioView?.dispatchAllowSpeak(false)
                    videoView?.setSpeakAllowed(it.isOpenAudio && it.isAllowAudio)
                    videoMode = true
                } else {
                    audioView?.visibility = View.VISIBLE
                    videoView?.visibility = View.GONE

                    audioView?.setSeatUser(
                        layoutProps.video, layoutProps.zoomable, layoutProps.bigger, it
                    )
                    videoView?.setSelectVisible(false)
                    audioView?.dispatchAllowSpeak(it.isOpenAudio && it.isAllowAudio)
                    videoView?.setSpeakAllowed(false)
                    audioMode = true
                }
                // Runs after every successful user parse, so the manager hears about the current
                // stream for the new uid, which may be null.
                layoutManager.notifyStreamUpdate(it.user?.uid, layoutProps.stream)
            }
        }
    }

    /**
     * Clears the stamp on both children and also removes any further queued clear messages.
     */
    override fun handleMessage(msg: Message?) {
        msg?.let {
            if (it.what == MSG_CLEAR_TEXT) {
                handler.removeMessages(MSG_CLEAR_TEXT)
                audioView?.setStamp("")
                videoView?.setStamp("")
            }
        }
    }

    fun setFollow(follow: Boolean) {
        videoView?.updateFollowState(follow)
        audioView?.setFollowed(follow)
    }

    /**
     * Only the first visible child, in the order audio, video, sleep, receives the selection.
     */
    fun setSelected(select: Boolean) {
        if (audioView?.isVisible() == true) {
            audioView?.setSelected(select)
        } else if (videoView?.isVisible() == true) {
            videoView?.setSelectVisible(select)
        } else if (sleepView?.isVisible() == true) {
            sleepView?.setSelected(select)
        }
    }

    fun showLoadingView(show: Boolean) {
        LivingLog.logTag("proom-view", "showloadingview = $show")
        videoView?.showLoadingView(show)
    }

    /**
     * The seat rect is computed after super applies the layout, and the video view is updated
     * after that with the finished rect.
     */
    override fun applyLayoutParams(layoutBean: ProomDyLayoutBean, parent: ProomViewGroup<*>?) {
        super.applyLayoutParams(layoutBean, parent)

        computeSeatRect(this, layoutManager, layoutProps)

        videoView?.updateSeatRect(layoutManager, layoutProps, this)
    }

    /**
     * Does nothing while the seat is empty, because neither mode is set.
     */
    fun setSpeaking(speaking: Boolean) {
        if (audioMode) {
            audioView?.dispatchSpeaking(speaking)
        } else if (videoMode) {
            videoView?.setSpeaking(speaking)
        }
    }

    /**
     * Does nothing without a seated user.
     */
    fun updateUserRect() {
        if (seatUser != null) {
            layoutManager.notifyUserPosition(seatUser!!, seatRect)
        }
    }
}

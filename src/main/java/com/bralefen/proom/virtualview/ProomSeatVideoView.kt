/*
 * Builds and manages a seat's video area in the proom dynamic layout, placed inside a
 * ProomSeatView parent. The companion create sets the view up, records it as the parent seat's
 * videoView, binds its data and leaves it hidden. updateSeatRect works out the video's final
 * rectangle from the seat rectangle held in the layout manager's data center and this view's
 * layout bean, then writes the result back to the data center. It runs on refresh and when layout
 * params are applied, while new JSON props with a layout key ask the seat to update its user
 * rectangle. Speak and seat-info changes are passed on to children that implement ISpeakChange or
 * ISeatInfoChange.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.applog.tracker.Tracker
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.props.ProomDySeatProps
import com.bralefen.proom.virtualview.props.ProomDySeatVideoProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.LivingLog

import org.json.JSONObject

class ProomSeatVideoView private constructor(
    layoutManager: ProomLayoutManager
) : ProomCommonViewGroup<ProomDySeatVideoProps>(layoutManager) {
    /**
     * Last user passed to updateSeatInfo, null until then; supplies the loading avatar and the
     * click notification.
     */
    private var seatUser: ProomUser? = null
    /**
     * Set only when createView's root is a ConstraintLayout; otherwise it stays null and
     * showLoadingView only logs.
     */
    private var loadingView: ProomSeatVideoLoadingView? = null

    override fun refresh() {
        super.refresh()
        val seatView = parentGroup
        if(seatView is ProomSeatView) {
            updateSeatRect(layoutManager, seatView.layoutProps, seatView)
        }
    }

    override fun applyJsonProps(rootView: ProomRootView, pObj: JSONObject) {
        super.applyJsonProps(rootView, pObj)
        if(pObj.has("layout")) {
            // Only a JSON update carrying a layout key makes the parent seat recompute, and only
            // when the parent is a ProomSeatView.
            val seatView = parentGroup as? ProomSeatView
            seatView?.updateUserRect()
        }
    }

    fun setSpeakAllowed(allow: Boolean) {
        val children = children.toList()
        for(child in children) {
            if(child is ISpeakChange) {
                child.setAllowSpeak(allow)
            }
        }
    }

    fun setSpeaking(speak: Boolean) {
        val children = children.toList()
        for(child in children) {
            if(child is ISpeakChange) {
                child.setSpeaking(speak)
            }
        }
    }

    override fun createView(context: Context): View? {
        val rootView = super.createView(context)
        if(rootView is ConstraintLayout) {
            val view = ProomSeatVideoLoadingView(context)
            view.visibility = View.GONE
            // Zero sizes with all four sides constrained to viewId mean match constraints, so the
            // overlay covers that view exactly.
            val lp = ConstraintLayout.LayoutParams(0, 0)
            lp.leftToLeft = viewId
            lp.topToTop = viewId
            lp.rightToRight = viewId
            lp.bottomToBottom = viewId
            rootView.addView(view, lp)
            loadingView = view
        }
        return rootView
    }

    /**
     * Writes nothing when the layout rect, either layout bean or the seat rect is missing, or when
     * the seat layout wraps its width or height.
     */
    fun updateSeatRect(layoutManager: ProomLayoutManager, seatProps: ProomDySeatProps, seatView: ProomSeatView) {
        val seatRect = layoutManager.dataCenter.getSeatRect(seatProps.seat.toString())
        if(layoutManager.getLayoutRect() == null || layoutProps.layoutBean == null || seatProps.layoutBean == null || seatRect == null) {
            return
        }
        val layout = seatProps.layoutBean!!
        if(layout.isWrapWidth || layout.isWrapHeight) {
            return
        }
        val videoLayout = layoutProps.layoutBean ?: return
        val rect = Rect()
        // Int.MIN_VALUE marks a size or margin that is not set
        var rectWidth = videoLayout.width
        var rectHeight = videoLayout.height
        // Unset width with both horizontal margins set takes the seat width minus both margins,
        // e.g. seat width 300 with margins 10 and 20 gives 270; otherwise the full seat width.
        if(rectWidth == Int.MIN_VALUE) {
                if(videoLayout.leftMargin > Int.MIN_VALUE && videoLayout.rightMargin > Int.MIN_VALUE) {
                    rectWidth = seatRect.width() - videoLayout.leftMargin - videoLayout.rightMargin
                } else {
                    rectWidth = seatRect.width()
                }
        }
        if(rectHeight == Int.MIN_VALUE) {
            if(videoLayout.topMargin > Int.MIN_VALUE && videoLayout.bottomMargin > Int.MIN_VALUE) {
                rectHeight = seatRect.height() - videoLayout.topMargin - videoLayout.bottomMargin
            } else {
                rectHeight = seatRect.height()
            }
        }
        // Left margin takes priority over right margin. With the seat's left at 100, leftMargin 10
        // and width 270, the rect spans 110 to 380. When neither margin is set and centering is
        // off, left and right stay 0.
        if(videoLayout.leftMargin > Int.MIN_VALUE) {
            rect.left = seatRect.left + videoLayout.leftMargin
            rect.right = rect.left + rectWidth
        } else if(videoLayout.rightMargin > Int.MIN_VALUE) {
            rect.right = seatRect.right - videoLayout.rightMargin
            rect.left = rect.right - rectWidth
        } else {
            if(videoLayout.centerHorizontal) {
                // Centring example: seat left 100, seat width 300, rect width 200 gives left 150
                // and right 350.
                rect.left = seatRect.left + (seatRect.width() - rectWidth) / 2
                rect.right = rect.left + rectWidth
            }
        }

        // Same priority for the vertical axis: top margin first, then bottom margin, then vertical
        // centring, else top and bottom stay 0.
        if(videoLayout.topMargin > Int.MIN_VALUE) {
            rect.top = seatRect.top + videoLayout.topMargin
            rect.bottom = rect.top + rectHeight
        } else if(videoLayout.bottomMargin > Int.MIN_VALUE) {
            rect.bottom = seatRect.bottom - videoLayout.bottomMargin
            rect.top = rect.bottom - rectHeight
        } else {
            if(videoLayout.centerVertical) {
                rect.top = seatRect.top + (seatRect.height() - rectHeight) / 2
                rect.bottom = rect.top + rectHeight
            }
        }
        // Keyed by the seat number as a string, matching the key used by getSeatRect above.
        layoutManager.dataCenter.setSeatFinalRect(seatProps.seat.toString(), rect)
    }

    override fun initView(context: Context, props: ProomDySeatVideoProps, parentView: ProomViewGroup<*>?) {
        super.initView(context, props, parentView)
        viewRef?.setOnClickListener {
            onViewClick(this, it)
        }

    }

    /**
     * Loads the avatar of whatever user is currently stored, on every call, whether showing or
     * hiding.
     */
    fun showLoadingView(show: Boolean) {
        LivingLog.log("proom-view", "seatVideo showLoadingView $show")
        loadingView?.loadImage(seatUser?.user?.avatar)
        loadingView?.visibility = if(show) View.VISIBLE else View.GONE
    }

    fun updateFollowState(follow: Boolean) {
        followButton?.setFollowing(follow)
    }

    fun updateSeatInfo( video: Int, zoom: Boolean, bigger: Boolean,
                        puser: ProomUser) {
        // TextUtils.equals treats two null uids as equal, so the loading view is hidden only when
        // the uid actually changes.
        val preUid = seatUser?.user?.uid
        val curUid = puser.user?.uid
        val sameUid = TextUtils.equals(preUid, curUid)
        if(!sameUid) {
            LivingLog.log("proom-view", "seatVideo updateSeatInfo hideLoadingView ")
            showLoadingView(false)
        }
        seatUser = puser
        children.toList().forEach {
            if(it is ISeatInfoChange) {
                it.updateSeat(video, zoom, bigger, puser)
            }
        }
        followButton?.setUid(puser.user?.uid)
    }

    fun setSelectVisible(select: Boolean) {
        selectBg?.visibility = if(select) View.VISIBLE else View.GONE
    }

    fun setStamp(stamp: String?) {
        stampView?.setStamp(stamp)
    }

    override fun applyLayoutParams(layoutBean: ProomDyLayoutBean, parentView: ProomViewGroup<*>?) {
        super.applyLayoutParams(layoutBean, parentView)
        if(parentView is ProomSeatView) {
            updateSeatRect(layoutManager, parentView.layoutProps, parentView)
        }
    }

    companion object {
        const val VIEW_TYPE2 = "videoView"
        /**
         * Order matters: setup runs before the parent seat learns of this view, then data is
         * bound, and the view starts GONE.
         */
        public fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDySeatVideoProps, parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomSeatVideoView {
            val videoView = ProomSeatVideoView(layoutManager)
            videoView.setup(context, props, parentView)
            if(parentView is ProomSeatView) {
                parentView.videoView = videoView
            }
            videoView.bindData(props.data)
            videoView.visibility = View.GONE
            return videoView
        }

         /**
          * The click is always tracked, but the layout manager is notified only once a seat user
          * has been set.
          */
         private fun onViewClick(view: ProomSeatVideoView, v: View) {
            Tracker.onClick(v)
            if(view.seatUser != null) {
                view.layoutManager.notifyUserUpdate(view.seatUser)
            }
        }
    }

}

/*
 * Shows the card for a seat whose user is on audio, as a group of child views. It is created
 * hidden and registers itself as the audioView of a ProomSeatView parent. setSeatUser stores the
 * user and passes the seat data to each child that implements ISeatInfoChange. The dispatch
 * methods pass speaking state to each child that implements ISpeakChange. A click reports the
 * stored user to the layout manager, but only after setSeatUser has run.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import com.bytedance.applog.tracker.Tracker
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.props.ProomDySeatAudioProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomSeatAudioView private constructor(layoutManager: ProomLayoutManager) :
        ProomCommonViewGroup<ProomDySeatAudioProps>(layoutManager) {
    companion object {
        const val TYPE_NAME = "audioView"

        private fun onCardClick(view: ProomSeatAudioView, clicked: View) {
            Tracker.onClick(clicked)
            view.user?.also {
                view.layoutManager.notifyUserUpdate(it)
            }
        }

        fun create(
                context: Context, layoutManager: ProomLayoutManager,
                props: ProomDySeatAudioProps,
                parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomSeatAudioView {
            val view = ProomSeatAudioView(layoutManager)
            view.setup(context, props, parentView)
            // The parent is linked before bindData runs and before the view is hidden.
            if (parentView is ProomSeatView) {
                parentView.audioView = view
            }
            view.bindData(props.data)
            view.visibility = View.GONE
            return view
        }
    }

    private var user: ProomUser? = null

    var isAllowSpeak: Boolean = false

    /**
     * Records the flag and then tells the children. Both loops walk a copied array, so the child
     * list can change during a callback without disturbing the iteration.
     */
    fun dispatchAllowSpeak(allow: Boolean) {
        isAllowSpeak = allow
        for (child in children.toTypedArray()) {
            if (child is ISpeakChange) {
                child.setAllowSpeak(allow)
            }
        }
    }

    fun dispatchSpeaking(speak: Boolean) {
        for (child in children.toTypedArray()) {
            if (child is ISpeakChange) {
                child.setSpeaking(speak)
            }
        }
    }

    override fun initView(context: Context, props: ProomDySeatAudioProps, parentView: ProomViewGroup<*>?) {
        super.initView(context, props, parentView)
        viewRef?.setOnClickListener { onCardClick(this@ProomSeatAudioView, it) }
    }

    fun setFollowed(follow: Boolean) {
        followButton?.setFollowing(follow)
    }

    /**
     * The user must be stored before any click, because onCardClick sends nothing while user is
     * null.
     */
    fun setSeatUser(video: Int, zoom: Boolean, bigger: Boolean, puser: ProomUser) {
        this.user = puser
        for (child in children.toTypedArray()) {
            if (child is ISeatInfoChange) {
                child.updateSeat(video, zoom, bigger, puser)
            }
        }
        // A user without an inner user object passes a null uid to the follow button.
        followButton?.setUid(puser.user?.uid)
    }

    /**
     * Shows or hides the selection background, and does nothing when the view has none.
     */
    fun setSelected(selected: Boolean) {
        selectBg?.visibility = if (selected) View.VISIBLE else View.GONE
    }

    fun setStamp(stamp: String?) {
        stampView?.setStamp(stamp)
    }
}

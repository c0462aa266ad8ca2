/*
 * Shows the card for a seat whose user is marked asleep. It lays a ProomMusicView over its own
 * container and keeps a reference to it in musicView. create registers it as the sleepView of a
 * ProomSeatView parent. setSeatUser stores the user and passes the seat data to each child that
 * implements ISeatInfoChange. The dispatch methods pass speaking state to each child that
 * implements ISpeakChange, and a click reports the stored user to the layout manager.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.applog.tracker.Tracker
import com.bralefen.detail.refactor.livefeature.proom.view.ProomMusicView
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.props.ProomDySeatSleepProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomSeatSleepView private constructor(layoutManager: ProomLayoutManager) :
        ProomCommonViewGroup<ProomDySeatSleepProps>(layoutManager) {
    companion object {
        const val TYPE_NAME = "sleepView"

        private fun onCardClick(seatSleepView: ProomSeatSleepView, clicked: View) {
            Tracker.onClick(clicked)
            val user = seatSleepView.user
            if (user != null) {
                seatSleepView.layoutManager.notifyUserUpdate(user)
            }
        }

        fun create(
                context: Context, layoutManager: ProomLayoutManager,
                props: ProomDySeatSleepProps,
                parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomSeatSleepView {
            val view = ProomSeatSleepView(layoutManager)
            view.setup(context, props, parentView)
            if (parentView is ProomSeatView) {
                parentView.sleepView = view
            }
            view.bindData(props.data)
            return view
        }
    }

    private var user: ProomUser? = null

    var musicView: ProomMusicView? = null

    /**
     * Unlike the audio card, this does not keep the flag. It only passes it to the children, and
     * it walks a copied array so the child list can change during a callback.
     */
    fun dispatchAllowSpeak(allow: Boolean) {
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

    /**
     * The music view is added only when the base class returns a ConstraintLayout; otherwise
     * musicView stays null. Its size is 0 by 0 and it is tied to all four edges of viewId, so
     * under ConstraintLayout rules it stretches to fill the container.
     */
    override fun createView(context: Context): View? {
        val parent = super.createView(context)
        if (parent is ConstraintLayout) {
            val music = ProomMusicView(context)
            val params = ConstraintLayout.LayoutParams(0, 0)
            params.leftToLeft = viewId
            params.topToTop = viewId
            params.rightToRight = viewId
            params.bottomToBottom = viewId
            parent.addView(music, params)
            musicView = music
        }
        return parent
    }

    /**
     * The click is reported only after setSeatUser has stored a user; before that it is only
     * tracked.
     */
    override fun initView(context: Context, props: ProomDySeatSleepProps, parentView: ProomViewGroup<*>?) {
        super.initView(context, props, parentView)
        viewRef?.setOnClickListener { onCardClick(this@ProomSeatSleepView, it) }
    }

    fun setFollowed(follow: Boolean) {
        followButton?.setFollowing(follow)
    }

    /**
     * Seat data goes to the children first, then the follow button gets the uid, which is null
     * when the user has no inner user object.
     */
    fun setSeatUser(video: Int, zoom: Boolean, bigger: Boolean, puser: ProomUser) {
        this.user = puser
        for (child in children.toTypedArray()) {
            if (child is ISeatInfoChange) {
                child.updateSeat(video, zoom, bigger, puser)
            }
        }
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

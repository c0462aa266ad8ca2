/*
 * A custom card shows the minimized room's avatar, anchor name and room-id text, and spins the
 * avatar only while the manager reports minimized. initViews wires the close button and builds an
 * endless linear rotation, and bindInfo fills the texts, syncs the rotation and makes the card
 * visible. While it is attached the view is the manager's widget, and on detach it stops spinning
 * and unregisters. The close button hides the card and quits the minimized room, and the root id
 * opens the play activity for the stored relativeId.
 */
package com.bralefen.detail.minimize

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.engine.imageloader.FrescoImageLoader
import com.engine.logfile.HLog
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.base.CustomBaseView
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.dispatch.WatchIntent
import com.nineoldandroids.animation.ObjectAnimator

class WatchesMinimizeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
        CustomBaseView(context, attrs), View.OnClickListener,
    WatchesMinimizeManager.WatchesMinimizeWidget {

    private var avatarView: SimpleDraweeView? = null
    private var anchorNameView: TextView? = null
    private var roomIdView: TextView? = null
    private var rotateAnimator: ObjectAnimator? = null
    private var tag = WatchesMinimizeView::class.java.simpleName

    override fun getLayoutId() = R.layout.view_watches_minimize


    private fun updateAnimation(show: Boolean) {
        if (show) {
            startRotation()
        } else {
            stopRotation()
        }
    }

    private fun startRotation() {
        // Needs the animator built in initViews, since the !! throws otherwise. Returning early
        // while it runs keeps a second call from restarting the turn.
        if (rotateAnimator?.isRunning!!) {
            return
        }
        rotateAnimator?.start()
    }

    fun stopRotation() {
        // Same precondition as startRotation. Cancel stops the spin wherever the avatar currently
        // is.
        if (!rotateAnimator?.isRunning!!) {
            return
        }
        rotateAnimator?.cancel()
    }

    override fun refresh() {
        // Reads the shared manager's flag, so the animation follows the minimized state and not
        // this view's visibility.
        if (WatchesMinimizeManager.instance.minimized) {
            updateAnimation(true)
        } else {
            updateAnimation(false)
        }
    }

    override fun refreshIfShowing() {
        // INVISIBLE and GONE both count as not showing, so nothing is refreshed in either case.
        if (!isShowing) return
        refresh()
    }

    override fun collapse() {
        visibility = View.GONE
    }

    /**
     * Does the same as collapse: both only set GONE.
     */
    override fun hide() {
        visibility = View.GONE
    }

    val isShowing: Boolean
        get() = visibility == View.VISIBLE

    override fun initViews() {

        avatarView = findViewById(R.id.img_avatar)
        anchorNameView = findViewById(R.id.tv_anchor_name)
        roomIdView = findViewById(R.id.tv_room_id)

        findViewById<View>(R.id.img_close).setOnClickListener(this)
        // With one target value the rotation runs from the avatar's current angle to 360. Each
        // 3000 ms pass is linear, about 120 degrees per second, and it repeats forever.
        rotateAnimator = ObjectAnimator.ofFloat(avatarView, "rotation", 360f)

        val linearInterpolator = LinearInterpolator()
        rotateAnimator?.setInterpolator(linearInterpolator)
        rotateAnimator?.setDuration(3000)
        rotateAnimator?.setRepeatCount(ObjectAnimator.INFINITE)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Lets the manager reach this view as its widget for as long as it is attached.
        WatchesMinimizeManager.instance.widget = this
    }

    override fun onClick(v: View?) {
        Tracker.onClick(v)
        when (v?.id) {
            R.id.img_close -> {
                // Hides the card first, then quits with quitWay 1, which is reported as closing
                // the room after minimizing.
                visibility = View.GONE
                HLog.d(tag, "onClick R.id.img_close")
                WatchesMinimizeManager.instance.quitMinimize(1)
            }
            R.id.root -> {
                HLog.d(tag, "onClick R.id.root")
                // Opens the play activity for the stored room.
                openWatchList()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRotation()
        WatchesMinimizeManager.instance.widget = null
    }

    fun bindInfo(info: WatchesMinimizeInfo) {
        FrescoImageLoader.getInstance().loadWithDefaults(avatarView, info.avatar)
        // The title is shown after the live-room ID label.
        roomIdView?.text = "直播间ID：${info.title}"
        anchorNameView?.text = info.anchorName
        // The rotation is synced before the card is made visible.
        refresh()
        visibility = View.VISIBLE
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    fun openWatchList() {
        // If no info is stored the relativeId is null, and that null is passed on to the intent.
        val liveId = WatchesMinimizeManager.instance.minimizeInfo?.relativeId
        HLog.d(tag, "startWatchList liveId:$liveId")
        val intent = WatchIntent().setRelativeId(liveId).setFromMain(true)
        ActivityJumpCenter.startProomPlayActivity(context, intent)
    }

    /**
     * Has nothing to free: the animator is stopped in onDetachedFromWindow instead.
     */
    override fun release() {

    }
}

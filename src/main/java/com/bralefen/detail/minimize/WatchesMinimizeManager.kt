/*
 * A single shared manager tracks one minimized room: its WatchesMinimizeInfo, the LinkHolder that
 * still owns the room's handlers and models, the liveId and the minimized flag. showMinimize
 * creates a WatchesMinimizeViewGroup when needed and shows it in the given FrameLayout, but only
 * while minimized is true. quitMinimize tears everything down in order: it posts a close_live
 * event, schedules a one-off time post, reports the quit, detaches the holder's listeners,
 * destroys the holder and clears all state. The link-mic helpers read the holder's models, so
 * after quitMinimize has nulled the holder they return false or do nothing.
 */
package com.bralefen.detail.minimize

import android.app.Activity
import android.widget.FrameLayout
import com.engine.logfile.HLog
import com.bralefen.base.permission.PermissionManager
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean
import com.bralefen.detail.refactor.livefeature.proom.linkmic.LinkMicData
import com.bralefen.manager.EventBusManager
import com.bralefen.proom.holder.LinkHolder
import com.bralefen.proom.page.ProomItemPage
import com.bralefen.statistics.FinderCacheManeger
import com.bralefen.utils.FinderUtils
import com.bralefen.yuewan.net.HttpNetHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit

class WatchesMinimizeManager {

    /**
     * Created by showMinimize when needed and nulled by quitMinimize. requestMinimizePermission
     * takes its context as the Activity.
     */
    private var viewGroup: WatchesMinimizeViewGroup? = null

    var minimizeInfo: WatchesMinimizeInfo? = null
    private val tag = WatchesMinimizeManager::class.java.simpleName

    var linkHolder: LinkHolder? = null
    var liveId: String? = null
    /**
     * The JvmName makes Java see the getter as isMinimized(). quitMinimize resets it, and
     * showMinimize shows the view only while it is true.
     */
    @get:JvmName("isMinimized")
    var minimized = false

    var widget: WatchesMinimizeWidget? = null

    /**
     * Holds the subscription made by startPostTimer, so the first tick can dispose it.
     */
    var disposable: Disposable? = null
    private fun startPostTimer() {
        // Disposed on the first tick, so the time is posted once after three seconds
        disposable = Observable.interval(3, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Disposing before the post stops the three-second interval, so post_time runs
                    // once, on the main thread.
                    disposable?.dispose()
                    HttpNetHelper.post_time(tag)
                }
    }

    /**
     * Sends a quit_room event built from the cached join_room data, with quitWay mapped to a
     * label: 1 means closing the room after minimizing, 2 means switching rooms, and any other
     * value means other.
     */
    fun reportQuitRoom(quitWay: Int) {
        val data = FinderCacheManeger.getInstance().join_room
        // Example: a start_time of 1000 and a current time of 61000 give a duration of "60000".
        // With no join_room data the start is 0, so the duration is the raw current epoch millis.
        val startTime = data?.start_time ?: 0
        val time = System.currentTimeMillis() - startTime
        val map = HashMap<String, String>()
        map["duration"] = time.toString()
        // Calling toString on a null data or field yields the text "null", so every key is always
        // present in the map.
        map["room_id"] = data?.room_id.toString()
        map["cover_url"] = data?.cover_url.toString()
        map["room_des"] = data?.room_des.toString()
        map["feed_rank"] = data?.feed_rank.toString()
        map["room_status"] = data?.room_status.toString()
        map["anchor_on_mic"] = data?.anchor_on_mic.toString()
        map["quit_way"] = when(quitWay) {
            1 -> "最小化后关闭房间"
            2 -> "切换房间"
            else -> "其他"
        }
        FinderUtils.getInstance().trackEvent("quit_room", map)
    }

    /**
     * The default of -1 is reported as the other quit way. The event and the timer run even when
     * there is no holder, and the state at the end is cleared in every case.
     */
    fun quitMinimize(quitWay: Int = -1) {
        val closeLiveBean = CloseLiveBean()
        closeLiveBean.message = "close_live"
        EventBusManager.getInstance().getDefaultBus().post(closeLiveBean)

        startPostTimer()

        if (linkHolder != null) {
            HLog.d(tag, "quitMinimize relativeId:${minimizeInfo?.relativeId},liveId:$liveId,isMinimize:$minimized")

            reportQuitRoom(quitWay)

            // Drops every pending callback on both handlers so that nothing queued runs against
            // the models released below.
            linkHolder!!.mainHandler.removeCallbacksAndMessages(null)
            linkHolder!!.delayHandler.removeCallbacksAndMessages(null)

            val httpModel = linkHolder!!.httpModel
            val secondHttpModel = linkHolder!!.giftModel
            val imModel = linkHolder!!.imModel
            val linkModel = linkHolder!!.linkModel
            val pullModel = linkHolder!!.syncPullModel

            //释放连麦相关
            linkModel.clearListener()
            linkModel.setStreamListener(null)

            secondHttpModel.clearListener()
            secondHttpModel.setListener(null)

            pullModel.setListener(null)
            pullModel.clearListener()

            httpModel.setListener(null)
            httpModel.clearListener()

            // The IM model is released first, and only then are its listeners removed.
            imModel.release()
            imModel.setListener(null)
            imModel.clearListener()

            // Destroys the holder before the references are dropped. Once linkHolder is null,
            // isLinkOpen and isLinkActive return false.
            linkHolder!!.onDestroy()
            linkHolder!!.proomData = null
            linkHolder = null
        }
        liveId = null
        minimized = false
        // Hides the view before the reference is dropped, so a later showMinimize builds a fresh
        // view group.
        viewGroup?.hideView()
        viewGroup = null
        minimizeInfo = null
    }

    /**
     * Only replaces the stored info. It changes neither minimized nor the view.
     */
    fun updateMinimizeInfo(info: WatchesMinimizeInfo) {
        HLog.d(tag, "relativeId:${info.relativeId}")
        minimizeInfo = info
    }

    /**
     * Hiding first means that a repeated call leaves at most one shown view, and none when
     * minimized is false.
     */
    fun showMinimize(viewGroup: FrameLayout) {
        if (this.viewGroup == null) {
            this.viewGroup = WatchesMinimizeViewGroup()
        }
        this.viewGroup?.hideView()
        if (minimized) {
            HLog.d(tag, "showMinimize isMinimize:$minimized")
            this.viewGroup?.showView(viewGroup)
        }
    }

    fun requestMinimizePermission(inviteBean: PRoomLinkBean) {
        HLog.d(tag, "minimizePermission:")
        val permissionManager = PermissionManager()
        // With no view group the Activity passed is null.
        permissionManager.requestVoicePermission((if (viewGroup == null) null else viewGroup!!.context) as Activity?, (object : PermissionManager.PermissionRequstCallBack() {
            override fun onSuccess() {
                val data = LinkMicData(true, inviteBean)
                // A link mic is started only when the link model is idle and the HTTP model is not
                // already connecting. Otherwise the invite is cancelled by its linkid.
                if (linkHolder?.linkModel?.isIdle == true && !linkHolder?.httpModel?.isConnectingLink!!) {
                    linkHolder?.startLinkMic(data)
                    return
                }
                HLog.d("LinkHolder", java.lang.String.format("onLinkInvite pass, stream state: %d, isConnecting: %b",
                        linkHolder?.linkModel?.state,
                        linkHolder?.httpModel?.isConnectingLink)
                )
                linkHolder?.httpModel?.cancelLinkRequest(false, inviteBean.linkid)
            }

            override fun onFail() {
                HLog.d("LinkHolder", "onLinkInvite onAppCameraPermissionRequest onFail")
                // A denied permission also cancels the invite, so the inviter is not left waiting.
                linkHolder?.httpModel?.cancelLinkRequest(false, inviteBean.linkid)
            }
        })
        )
    }

    /**
     * False when there is no holder or its link models are missing.
     */
    fun isLinkActive(): Boolean {
        val holder = linkHolder ?: return false
        return ProomItemPage.isLinkActive(holder.linkModel, holder.httpModel)
    }

    /**
     * Returns false when there is no holder or it has no proomData.
     */
    fun isLinkOpen(): Boolean {
        return linkHolder?.proomData?.isOnLinking() ?: false
    }

    /**
     * Always gives the same answer as isLinkOpen.
     */
    fun isLinkConnected(): Boolean = isLinkOpen()

    fun getInfo(): WatchesMinimizeInfo? = minimizeInfo

    /**
     * Same as quitMinimize, but the caller must give a quitWay.
     */
    fun close(quitWay: Int) = quitMinimize(quitWay)

    /**
     * Implemented by WatchesMinimizeView, which registers itself as widget while it is attached.
     */
    interface WatchesMinimizeWidget {

        fun refresh()

        fun refreshIfShowing()

        fun collapse()

        fun hide()

        fun release()
    }

    companion object {
        /**
         * Created once, on first access, under a lock. getInstance2 returns the same object.
         */
        val instance: WatchesMinimizeManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WatchesMinimizeManager() }

        fun getInstance2(): WatchesMinimizeManager = instance
    }
}

/*
 * Wraps a VideoRenderItemContainer that plays one stream described by a RenderItemInfo and exposes
 * it to VideoRenderEngine as a source surface. createSurface registers the widget with the engine
 * by uid, builds a LiveWidgetSurface at the stored width and height, attaches the container and
 * becomes its callback; releaseSurface and onDestroy undo these steps. Playback events from the
 * container go to a LiveWidgetListener, net stats to a separate listener, and captured PCM audio
 * to the engine's recorder. Size changes update the stored dimensions, the surface on the render
 * thread, and the container.
 */
package com.bralefen.video_render.widget

import android.util.Log
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.IPlayerNetStatsListener
import com.bralefen.video_render.IVideoRenderItemCallback
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.VideoRenderItemContainer
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.SourceBaseSurface
import java.nio.ByteBuffer

open class LiveWidget(
    renderItemInfo: RenderItemInfo,
    showInSmallVideo: Boolean,
    showInLiveStream: Boolean,
    zOrder: Int
) : BaseWidget(showInSmallVideo, showInLiveStream, false), IVideoRenderItemCallback,
    LiveWidgetSurface.LiveWidgetSurfaceListener {

    companion object {
        private val tag = "LiveWidget"
    }

    /**
     * Starts at 720x1280 and changes through setWidth/setHeight or onSizeChanged; createSurface
     * copies the current values into each new surface.
     */
    private var width = 720
    private var height = 1280

    /**
     * Mutable copy of the constructor's zOrder, read and written through the getZOrder/setZOrder
     * overrides.
     */
    private var zOrder10 = zOrder
    private var renderItemInfo: RenderItemInfo

    private val container = VideoRenderItemContainer(AppEnvLite.getContext())
    /**
     * Only a recorded flag: setLocalVideoMuted changes it, while muteLocalVideo acts on the
     * container without touching it.
     */
    private var localVideoMuted = false

    fun getContainer(): VideoRenderItemContainer = container
    fun getCurrentStreamTime(): Long = container.currentStreamTime

    private var listener: LiveWidgetListener? = null

    fun getListener(): LiveWidgetListener? = listener
    private var updateFrameListener: LiveWidgetUpdateFrameListener? = null

    fun getUpdateFrameListener(): LiveWidgetUpdateFrameListener? = updateFrameListener
    fun getHeight(): Int = height
    fun getWidth(): Int = width
    open fun getMediaInformation(): MutableMap<String, Any>? = container.mediaInformation

    private var netStatsListener: IPlayerNetStatsListener? = null
    fun getNetStatsListener(): IPlayerNetStatsListener? = netStatsListener
    protected fun getRenderItemInfo(): RenderItemInfo = renderItemInfo
    fun getUid(): String? = renderItemInfo.uid

    protected fun setRenderItemInfo(info: RenderItemInfo) {
        this.renderItemInfo = info
    }

    private var surface: LiveWidgetSurface? = null
    protected fun getLiveSurface(): LiveWidgetSurface? = surface
    protected fun setLiveSurface(surface: LiveWidgetSurface?) {
        this.surface = surface
    }

    init {
        this.renderItemInfo = renderItemInfo
    }

    open fun isLocalVideoMuted(): Boolean = localVideoMuted

    open fun muteLocalVideo(mute: Boolean) {
        container.muteLocalVideoStream(mute)
    }

    open fun setMute(mute: Boolean) {
        container.setMute(mute)
    }

    open fun setLocalVideoMuted(localVideoMuted: Boolean) {
        this.localVideoMuted = localVideoMuted
    }

    fun setListener(listener: LiveWidgetListener?) {
        this.listener = listener
        when (listener) {
            null -> {}
            else -> {
                // Replay the last cached 2001 info event to the new listener
                lastWhat.let {
                    if (it == 2001) {
                        listener.onInfo(lastWhat, lastExtra)
                    }
                }
            }
        }

    }

    /**
     * The listener is also stored, so createSurface can wrap it again for a surface built later;
     * with no surface yet, only the stored value changes.
     */
    fun setUpdateFrameListener(listener: LiveWidgetUpdateFrameListener?) {
        this.updateFrameListener = listener

        when (listener) {
            null -> {
                surface?.updateFrameListener = null
            }
            else -> {
                surface?.updateFrameListener = LiveWidgetSurfaceUpdateFrameListener(listener)
            }
        }
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun setWidth(width: Int) {
        this.width = width
    }


    fun setNetStatsListener(netStatsListener: IPlayerNetStatsListener?) {
        this.netStatsListener = netStatsListener
    }

    fun startAudioRecording() {
        container.startRecordAudio()
    }

    fun stopAudioRecording() {
        container.stopRecordAAC()
    }

    open fun updateRenderItemInfo(info: RenderItemInfo) {
        if(this.container.equals(info)) {
            return
        }

        LivingLog.logThrowable(tag, "updateLive old=$renderItemInfo new=$info" , Exception("log"))
        this.renderItemInfo = info
        VideoRenderEngine.renewSurface(this)
    }

    /**
     * Mutates the current RenderItemInfo in place, then passes that same object to
     * updateRenderItemInfo, which asks the engine to renew this widget's surface.
     */
    fun updateChannelInfo(channel: String, sn: String, usign: String) {
        renderItemInfo.channel = channel
        renderItemInfo.sn = sn
        renderItemInfo.usign = usign
        updateRenderItemInfo(renderItemInfo)
    }

    override fun getZOrder(): Int {
        return zOrder10
    }

    override fun setZOrder(zOrder10: Int) {
        this.zOrder10 = zOrder10
    }

    /**
     * Order matters: the widget is registered under its uid before the surface exists, and the
     * surface gets its size before attachRenderItem. The container callback is set only after a
     * zero result, so a failed attach returns false and the container is never wired to this
     * widget.
     */
    override fun createSurface(): Boolean {
        super.createSurface()
        val uid = renderItemInfo.uid
        VideoRenderEngine.putLiveWidget(uid, this)
        surface = LiveWidgetSurface(this)
        surface!!.surfaceWidth = width
        surface!!.surfaceHeight = height
        surface!!.isLandMode = isLocalVideoMuted()
        val ret = surface!!.attachRenderItem(container, renderItemInfo)
        if (ret != 0) {
            Log.e(tag, "surface init error=$ret")
            return false
        }
        updateFrameListener?.let {
            surface!!.updateFrameListener = LiveWidgetSurfaceUpdateFrameListener(it)
        }

        container.setCallback(this)
        return true
    }

    /**
     * Reports success without resizing; the size actually used comes from onSizeChanged.
     */
    override fun resize(
        targetScreenSurface: TargetScreenSurface,
        width: Int,
        height: Int
    ): Boolean {
        return true
    }

    override fun attachTarget(targetScreenSurface: TargetScreenSurface) {
        LivingLog.log(
            tag,
            "attachTarget target=$targetScreenSurface surface=$surface ${this}"
        )
        // Resets the surface's first-frame state before handing the target to the base class.
        surface?.resetFirstFrame()
        super.attachTarget(targetScreenSurface)
    }

    override fun getSurface(): SourceBaseSurface? {
        return surface
    }

    /**
     * Nulling the field after release makes repeated calls do nothing, and a later createSurface
     * builds a fresh surface.
     */
    override fun releaseSurface() {
        if(surface != null) {
            VideoRenderEngine.glRenderer.releaseBaseSurface(surface)
            surface = null
        }
    }

    /**
     * Forwards to the engine's recorder when one exists; otherwise the audio is dropped.
     */
    override fun onCapAudioPCM(
        id: Int,
        size: Int,
        buffer: ByteBuffer?,
        time: Long,
        sampleRate: Int,
        numOfChannels: Int,
        bitDepth: Int
    ) {
        VideoRenderEngine.getRecorder()?.onCapAudioPCM(id, size, buffer, time, sampleRate, numOfChannels, bitDepth)
    }

    override fun onCapAudioPCM(audioData: ByteArray?, sampleRate: Int, numOfChannels: Int, bitDepth: Int) {
        VideoRenderEngine.getRecorder()?.onCapAudioPCM(audioData, sampleRate, numOfChannels, bitDepth)
    }

    /**
     * The outer null check only avoids posting when no listener is set. Inside the posted block
     * the listener is read again, since it may have been replaced or cleared before the main
     * thread runs it. The render type comes from the container's RenderItemInfo, not the widget's.
     */
    override fun onFirstFrameAvailable() {
        LivingLog.log(
            tag,
            "onFirstFrameAvailable uid=${renderItemInfo.uid} sn=${renderItemInfo.sn} renderType=${renderItemInfo.renderType} $listener"
        )
        if(listener != null) {
            VideoRenderEngine.mainHandler.post {
                listener?.onSizeChanged(getWidth(), getHeight())
                container.renderItemInfo?.renderType?.let {
                    listener?.onRenderTypeAvailable(
                        container.renderItemInfo?.uid,
                        container.renderItemInfo?.sn,
                        it
                    )
                }
            }
        }
    }

    /**
     * Acts only on a real change: 720x1280 to 1280x720 updates the fields, resizes the surface on
     * the render thread, tells the container and calls the listener on the current thread, while a
     * repeated 1280x720 does nothing.
     */
    override fun onSizeChanged(newWidth: Int, newHeight: Int) {
        LivingLog.log(
            tag,
            "onSizeChanged uid=${renderItemInfo.uid} sn=${renderItemInfo.sn} oldWidth=$width newWidth=$newWidth, oldHeight=$height newHeight=$newHeight  ${listener}"
        )
        if (width != newWidth || height != newHeight) {
            width = newWidth
            height = newHeight
            VideoRenderEngine.runInRenderThread {
                getLiveSurface()?.setSurfaceSize(newWidth, newHeight)
            }
            container.onSurfaceTextureSizeChanged(newWidth, newHeight)
            listener?.onSizeChanged(newWidth, newHeight)
        }
    }

    override fun onBufferingProgress(progress: Int) {
        listener?.onBufferingProgress(container.renderItemInfo?.uid, container.renderItemInfo?.sn, progress)
    }

    override fun onBufferingStart() {
        listener?.onBufferingStart(container.renderItemInfo?.uid, container.renderItemInfo?.sn)
    }

    override fun onBufferingStop() {
        listener?.onBufferingStop(container.renderItemInfo?.uid, container.renderItemInfo?.sn)
    }

    override fun onCompletion() {
        listener?.onCompletion()
    }

    override fun onError(what: Int, extra: Long) {
        listener?.onError(what, extra)
    }

    /**
     * -1 means no 2001 event has been seen yet, so setListener has nothing to replay.
     */
    private var lastWhat: Int = -1
    private var lastExtra: Long = -1L
    /**
     * Only code 2001 is cached, so a listener attached later through setListener still receives
     * it; every other code reaches only the listener present right now.
     */
    override fun onInfo(what: Int, extra: Long) {
        if (what == 2001) {
            lastWhat = what
            lastExtra = extra
        }
        listener?.onInfo(what, extra)
    }

    override fun onSeiMeta(uid: String?, handle: Int, type: Long, bytes: ByteArray?) {
        listener?.onSeiMeta(uid, handle, type, bytes)
    }

    override fun onCustomizeSeiMeta(handle: Int, uuid: ByteArray?, data: ByteArray?) {

    }

    override fun onPlayerNetStats(
        handle: Int,
        dvbps: Long,
        dabps: Long,
        dvfps: Long,
        dafps: Long,
        fps: Long,
        bitrate: Long,
        param1: Long,
        param2: Long,
        param3: Long
    ) {
        netStatsListener?.onPlayerNetStats(
            handle,
            dvbps,
            dabps,
            dvfps,
            dafps,
            fps,
            bitrate,
            param1,
            param2,
            param3
        )
    }

    override fun setAudioMode(audioMode: Boolean) {
        super.setAudioMode(audioMode)
        container.setAudioMode(audioMode)
    }

    /**
     * Removes the uid entry from the engine, stops the container with 0 and clears its render
     * info.
     */
    override fun onDestroy() {
        super.onDestroy()
        VideoRenderEngine.removeLiveWidget(renderItemInfo.uid)
        container.stop(0)
        container.setRenderInfo(null)
    }

    override fun toString(): String {
        return "LiveWidget: $renderItemInfo"
    }

    override fun onBlurStarted() {
    }

    override fun onBlurStoped() {
    }

    override fun onByteEffectError(errorType: Int, effectParams: Any?) {
    }

    /**
     * Raw frame bytes pass straight through to the widget listener with their width and height.
     */
    override fun onTargetFrame(data: ByteArray?, width: Int, height: Int) {
        listener?.onTargetFrame(data, width, height)
    }
}

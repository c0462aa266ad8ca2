/*
 * Coordinates video rendering for live pushing, screen surfaces and a small-video surface, and
 * holds the widget registries and target surfaces they draw. Work goes to one of two queues:
 * addEngineTask posts to the render_engine_worker HandlerThread, where widget membership changes
 * run one after another, while runInRenderThread and the startLive/stopLive family queue blocks on
 * glRenderer's event queue, where calls to the engine renderer are made. A widget's membership
 * follows fixed rules: it joins liveSurface when isEnabled() is true and smallVideoSurface when
 * isReady() is true, beside any screen surface it is attached to. Layout rects from callers are
 * flipped vertically by flipRect before they reach a screen surface. The engine renderer is
 * fetched lazily by getEngineRenderer, and every call through it tolerates null.
 */
package com.bralefen.video_render.engine

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils

import com.engine.logfile.LogManagerLite
import com.bralefen.cloudcontrol.config.RecordScreenConfig
import com.bralefen.editvideo.sdk.BaseProc
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.IVideoAudioVolumeListener
import com.bralefen.video_render.IVideoRecordListener
import com.bralefen.video_render.IVideoRenderRecorder
import com.bralefen.video_render.IWarningListener
import com.bralefen.video_render.RenderRecorderListener
import com.bralefen.video_render.SingleBaseGlRenderer
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin
import com.bralefen.video_render.recoder.VideoRecordAdapter
import com.bralefen.video_render.recoder.VideoRenderRecorder
import com.bralefen.video_render.utils.RenderUtils
import com.bralefen.video_render.widget.IWidget
import com.bralefen.video_render.widget.LiveWidget
import com.bribenor.BaseEngineRenderer
import com.bribenor.BaseGLRenderer
import com.bribenor.BaseRender
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine

import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicLong

/**
 * A Kotlin object is initialized on first access, so the worker thread starts and BaseProc may be
 * initialized the first time any member is touched.
 */
object VideoRenderEngine {

    private const val logTag = "VideoRenderEngine"

    /**
     * Used as the fps for every screen created through createScreenSurface: 5 when the low-frame
     * flag is set, else 15.
     */
    fun getFrameRate(): Int {
        return if (VideoRenderSurfaceViewPlugin.IS_LOW_FRAME) {
            5
        } else {
            15
        }
    }

    /**
     * Every new or recreated native screen starts at 720x1280; its real size comes later through
     * setScreenSurfaceSize.
     */
    const val defaultWidth = 720
    const val defaultHeight = 1280

    /**
     * Cached by getEngineRenderer; stays null when the API level is below Lollipop, which turns
     * every renderer call in this object into a no-op.
     */
    private var engineRenderer: BaseEngineRenderer? = null

    /**
     * Created with this object's hashCode as its argument; getEngineRenderer passes the same
     * hashCode to BaseEngineRenderer.getInstance.
     */
    val glRenderer = SingleBaseGlRenderer.getInstance(hashCode())

    val mBaseGlRenderer: SingleBaseGlRenderer
        get() = glRenderer

    val idCounter = AtomicLong()

    val streamIdCounter = AtomicLong(1)

    /**
     * Runs every addEngineTask block and the audio-volume polling, one at a time in post order.
     */
    val workerThread = HandlerThread("render_engine_worker")

    /**
     * Held weakly so this object does not keep the host engine alive; getHostInEngine returns null
     * once it is cleared or collected.
     */
    private var hostInEngine: WeakReference<QHLiveCloudHostInEngine>? = null
    fun getHostInEngine(): QHLiveCloudHostInEngine? {
        return hostInEngine?.get()
    }

    var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Assigned in init only after workerThread.start(), because a HandlerThread has no looper
     * before it is started.
     */
    lateinit var mHandler: Handler

    val engineHandler: Handler
        get() = mHandler

    private val shortSide = RecordScreenConfig.getRecordWidth() //长边按照 16:9 算
    /**
     * Derives the long side as shortSide * 16 / 9 with integer division, then drops one if odd:
     * 720 gives 1280, 300 gives 533 and then 532.
     */
    private val longSide = let {
        val long = shortSide * 16 / 9
        if (long % 2 != 0) {
            long - 1
        } else {
            long
        }
    }

    /**
     * Start at 360x640; setLiveSurfaceTexture overwrites them only when both sizes exceed 10,
     * setLiveVideoSize always does, and startLive reads them.
     */
    var liveWidth = 360
    var liveHeight = 640
    /**
     * CopyOnWriteArraySet lets the loops below remove widgets while iterating, since each loop
     * walks a snapshot and sees no later change.
     */
    internal val allWidgets = CopyOnWriteArraySet<IWidget>()
    /**
     * A plain HashMap, so each accessor synchronizes on it; copyLiveWidgets hands out a copy so
     * callers iterate without holding the lock.
     */
    private val liveWidgetsByUid = HashMap<String, LiveWidget>()

    /**
     * A surface is added inside createScreenSurfaceTexture's queued block and removed one second
     * after destroyScreenSurface.
     */
    val screenSurfaces = CopyOnWriteArraySet<TargetScreenSurface>()

    internal val liveSurface = TargetLiveSurface()

    internal val smallVideoSurface = TargetSmallVideoSurface()

    init {
        if (!RenderUtils.isInitialized()) {
            BaseProc.init()
        }
        workerThread.start()
        mHandler = Handler(workerThread.looper)
    }


    /**
     * Portrait gives the short side and landscape the long one; getPortalDimension is the reverse,
     * so with 720 this returns 720 for portrait while that returns 1280.
     */
    fun getLandscapeDimension(isPortal: Boolean): Int {
        return if (isPortal) {
            shortSide
        } else {
            longSide
        }
    }

    fun getLiveSurface(): TargetLiveSurface {
        return liveSurface
    }

    fun getSmallVideoSurface(): TargetSmallVideoSurface {
        return smallVideoSurface
    }

    fun getShortSide(): Int {
        return shortSide
    }

    fun getLongSide(): Int {
        return longSide
    }

    fun getRecorder(): RenderRecorderListener? {
        return recorderRef?.get()
    }

    fun getWarningListener(): IWarningListener? {
        return warningListener?.get()
    }

    /**
     * Only the return to foreground posts a worker task to wake small-video widgets; the live
     * containers are switched on the caller thread in both directions.
     */
    fun setInBackground(inBackground: Boolean) {
        if (!inBackground) {
            addEngineTask {
                smallVideoSurface.getWidgets().forEach {
                    it.setInBackground(false)
                }
            }
        }
        copyLiveWidgets().map { it.value.getContainer() }.forEach {
            it.setInBackground(inBackground)
        }
    }

    /**
     * Same container update as setInBackground but with no small-video step.
     */
    fun setContainersInBackground(inBackground: Boolean) {
        copyLiveWidgets().map { it.value.getContainer() }.forEach {
            it.setInBackground(inBackground)
        }
    }

    /**
     * A null argument clears the reference instead of wrapping null.
     */
    fun setHostInEngine(hostInEngine: QHLiveCloudHostInEngine?) {
        if (hostInEngine == null) {
            this.hostInEngine = null
            return
        }
        this.hostInEngine = WeakReference(hostInEngine)
    }

    /**
     * The old size is captured first so changeCameraLiveSurfaceSize can compare it; a size of 10
     * or less leaves liveWidth and liveHeight unchanged yet still reaches setDefaultBufferSize and
     * glRenderer. Example: 360x640 then 720x1280 with a texture queues a resize; a null texture
     * skips the resize and glRenderer gets the null.
     */
    fun setLiveSurfaceTexture(liveSurfaceTexture: SurfaceTexture?, width: Int, height: Int, fps: Int) {
        val orgLiveWidth = liveWidth
        val orgLiveHeight = liveHeight
        if (width > 10 && height > 10) {
            liveWidth = width
            liveHeight = height
        }
        if (liveSurfaceTexture != null) {
            liveSurfaceTexture.setDefaultBufferSize(width, height)
            changeCameraLiveSurfaceSize(orgLiveWidth, orgLiveHeight, width, height)
        }
        glRenderer.setLiveSurfaceTexture(liveSurfaceTexture, width, height, fps)
    }

    /**
     * Returns before queuing anything when the size is unchanged, so repeated calls with the same
     * size do no render-thread work.
     */
    private fun changeCameraLiveSurfaceSize(orgLiveWidth: Int, orgLiveHeight: Int, width: Int, height: Int) {
        LivingLog.log(
            logTag,
            "changeCameraLiveSurfaceSize old(${orgLiveWidth}-${orgLiveHeight}) new(${width}, ${height})"
        )
        if (width == orgLiveWidth && height == orgLiveHeight) {
            return
        }
        runInRenderThread {
            getEngineRenderer()?.changeCameraLiveSurfaceSize(height, width, orgLiveHeight, orgLiveWidth)
        }
    }

    /**
     * Unlike setLiveSurfaceTexture there is no minimum-size check; the queued block reads
     * liveWidth and liveHeight when it runs, so a later call before it runs makes it use the newer
     * values.
     */
    fun setLiveVideoSize(width: Int, height: Int) {
        liveWidth = width
        liveHeight = height
        runInRenderThread {
            getEngineRenderer()?.setCameraLiveSurfaceSize(liveWidth, liveHeight)
            getEngineRenderer()?.setGlobalSize(liveWidth, liveHeight)
        }
    }

    /**
     * After the native surface is swapped, every widget is re-attached. The set is copied to an
     * array first, and both removeWidgetFromScreen (with no destroy) and addWidgetToScreen post to
     * the worker, so the remove and re-add happen there later in that order, using the layout and
     * display mode read on the render thread.
     */
    fun setScreenSurface(screen: TargetScreenSurface, surface: Any?) {
        LivingLog.log(logTag, "setScreenSurface $screen=${surface}")
        glRenderer.setScreenSurface(screen.getNativeId(), surface)
        runInRenderThread {
            val widgets = screen.getWidgets().toTypedArray()
            widgets.forEach { widget ->
                removeWidgetFromScreen(screen, widget, false)
                addWidgetToScreen(widget, screen, screen.getWidgetLayout(widget), widget.getDisplayMode(screen))
            }
        }
    }

    /**
     * The height stored on the screen is what flipRect uses for later layouts, so it should be set
     * before widgets are placed.
     */
    fun setScreenSurfaceSize(screen: TargetScreenSurface, width: Int, height: Int) {
        LivingLog.log(logTag, "setScreenSurfaceSize $screen=${width} -- ${height}")
        screen.setSize(width, height)
        glRenderer.setScreenSurfaceSize(screen.getNativeId(), width, height)
    }

    private var warningListener: WeakReference<IWarningListener>? = null

    fun setWarningListener(listener: IWarningListener) {
        this.warningListener = WeakReference(listener)
    }

    interface IScreenshotListener {
        fun onScreenshot(bitmap: Bitmap?)
    }

    /**
     * Returns true at once; the bitmap comes later through the listener on the render thread, and
     * is null when feedbackScreen returned false or no engine renderer exists.
     */
    fun snapScreen(
        targetScreenSurface: TargetScreenSurface,
        listener: IScreenshotListener
    ): Boolean {
        runInRenderThread {
            val inputStreamId = targetScreenSurface.getNativeId()
            glRenderer.pauseScreenSurfaceDraw(inputStreamId, false)

            val flag = getEngineRenderer()?.feedbackScreen(inputStreamId)

            listener.onScreenshot(if (flag == true) targetScreenSurface.getScreenshot() else null)

        }
        return true
    }

    /**
     * Read by pauseCamera to decide whether to pause live encoding.
     */
    internal var liveStarted: Boolean = false

    /**
     * The push listener, size, bitrate and encoder type are set before renderer.startLive in one
     * queued block; liveStarted turns true on the caller thread as soon as the block is queued,
     * whether or not that block finds a renderer.
     */
    fun startLive(videoCapListener: IVideoRecordListener, nEncBitsRate: Int, nEncoderType: Int) {
        glRenderer.queueEvent {
            val renderer = getEngineRenderer() ?: return@queueEvent
            renderer.setLivePushEnable(VideoRecordAdapter(videoCapListener), true, true)
            renderer.setLiveSurfaceSize(liveWidth, liveHeight)
            renderer.setLiveEncodeBitRate(nEncBitsRate)
            renderer.setLiveEncoderType(nEncoderType)
            renderer.startLive()
        }
        liveStarted = true
    }

    /**
     * The flag is cleared before the stop is queued, so pauseCamera stops pausing the encoder
     * right away.
     */
    fun stopLive() {
        liveStarted = false

        glRenderer.queueEvent {
            getEngineRenderer()?.stopLive()
        }
    }

    fun getPortalDimension(isPortal: Boolean): Int {
        return if (isPortal) {
            longSide
        } else {
            shortSide
        }
    }

    fun releaseTargetSurfaces(targets: Array<TargetBaseSurface>) {
        targets.forEach {
            it.release()
        }
    }

    /**
     * Mutes every live widget's container and the host engine's local audio stream; with no host
     * engine only the containers change.
     */
    fun setMute2(mute: Boolean) {
        LogManagerLite.getInstance().logToFile(
            "VideoRenderEngine",
            "setMute:mMuteLocalAudioStream:" + mute
        )
        copyLiveWidgets().map {
            it.value.getContainer()
        }.forEach {
            it.setMute(mute)
        }
        hostInEngine?.get()?.let {
            it.muteLocalAudioStream(mute)
        }
    }

    /**
     * muteCamera goes to each LiveWidget itself, not its container, while mutePublish only mutes
     * the host engine's local video stream.
     */
    fun setPublishMute(mutePublish: Boolean, muteCamera: Boolean) {
        copyLiveWidgets().forEach {
            it.value.setMute(muteCamera)
        }
        hostInEngine?.get()?.let {
            it.muteLocalVideoStream(mutePublish)
        }
    }

    /**
     * Stops the camera of every live container; the live encoder is paused only while liveStarted
     * is true.
     */
    fun pauseCamera() {
        copyLiveWidgets().map {
            it.value.getContainer()
        }.forEach {
            it.stopCamera()
        }
        if (liveStarted) {
            glRenderer.pauseLiveEncode()
        }
    }

    /**
     * Restarts only containers whose render info marks them as camera, each with start(0); the
     * landscape update is posted to the main thread.
     */
    fun onResume() {
        copyLiveWidgets().map {
            it.value.getContainer()
        }.filter {
            it.getRenderItemInfo()?.isCamera() == true
        }.forEach {
            it.start(0)
        }
        mainHandler.post {
            glRenderer.updateGlobalVideoLandscape()
        }
    }

    /**
     * Applies the same membership rules as attachWidgetToScreen: live surface only when enabled,
     * small video only when ready.
     */
    fun onWidgetZorderChanged(widget: IWidget) {
        addEngineTask {
            widget.getTargetScreenSurface()?.onWidgetZorderChanged(widget)
            if (widget.isEnabled()) {
                liveSurface.onWidgetZorderChanged(widget)
            }
            if (widget.isReady()) {
                smallVideoSurface.onWidgetZorderChanged(widget)
            }
        }
    }

    /**
     * Weak, and replaced by each createRecorder call, so getRecorder reaches only the latest
     * recorder while something else holds it.
     */
    private var recorderRef: WeakReference<VideoRenderRecorder>? = null
    internal var audioVolumeTask: Runnable? = null

    fun createRecorder(isPortal: Boolean): IVideoRenderRecorder {
        val recorder = VideoRenderRecorder()
        recorderRef = WeakReference(recorder)
        recorder.portrait = isPortal
        return recorder
    }

    /**
     * Destroys and recreates the native screen under the same native id at the default 720x1280.
     */
    fun recreateScreenSurface(targetScreenSurface: TargetScreenSurface, listener: BaseGLRenderer.ScreenSurfaceListener) {
        glRenderer.SyncQueueEvent(0) {
            getEngineRenderer()?.destroyScreen(targetScreenSurface.getNativeId())
            getEngineRenderer()?.createScreen(targetScreenSurface.getNativeId(), defaultWidth, defaultHeight, listener)
        }
        LivingLog.log(logTag, "recreateScreenSurfaceTexture ${targetScreenSurface.getName()} $targetScreenSurface")
    }

    /**
     * Only widgets outside both liveSurface and smallVideoSurface are handled; one held by a
     * screen is removed through that screen, and one held by no screen is disposed directly.
     */
    fun recycleNoTargetCachedWidget(destroyWidget: Boolean) {
        LivingLog.log(logTag, "recycleNoTargetCachedWidget $destroyWidget")
        addEngineTask {
            allWidgets.forEach { widget ->
                if (!liveSurface.containsWidget(widget) && !smallVideoSurface.containsWidget(widget)) {
                    var removed = false
                    screenSurfaces.forEach {
                        if (it.containsWidget(widget)) {
                            removed = true
                            it.removeWidget(widget, destroyWidget)
                        }
                    }
                    if (!removed) {
                        disposeWidgetInternal(widget, destroyWidget)
                    }
                }
            }
        }
    }

    /**
     * The surface object is made and returned on the caller thread, while the native screen, its
     * fps and its entry in screenSurfaces are set up inside the queued block.
     */
    fun createScreenSurfaceTexture(name: String, fps: Int, listener: BaseGLRenderer.ScreenSurfaceListener): TargetScreenSurface {
        glRenderer.resetTimer()
        val surface = TargetScreenSurface(name)
        glRenderer.SyncQueueEvent(0) {
            getEngineRenderer()?.createScreen(surface.getNativeId(), defaultWidth, defaultHeight, listener)
            getEngineRenderer()?.setOesFPS(surface.getNativeId(), fps)
            screenSurfaces.add(surface)
        }
        LivingLog.log(logTag, "createScreenSurfaceTexture $name $surface")
        return surface
    }

    /**
     * Wraps the block in glRenderer's event queue, where the engine renderer is called.
     */
    fun runInRenderThread(runnable: () -> Unit) {
        glRenderer.queueEvent {
            runnable()
        }
    }

    fun createScreenSurface(name: String, listener: BaseGLRenderer.ScreenSurfaceListener): TargetScreenSurface {
        return createScreenSurfaceTexture(name, getFrameRate(), listener)
    }


    /**
     * Unlike recycleNoTargetCachedWidget, widgets still held by a screen surface are disposed
     * directly, without being removed from that screen.
     */
    fun removeAllCachedWidget(destroyWidget: Boolean) {
        LivingLog.log(logTag, "removeAllCachedWidget $destroyWidget")
        addEngineTask {
            allWidgets.forEach { widget ->
                if (!liveSurface.containsWidget(widget)
                    && !smallVideoSurface.containsWidget(widget)
                ) {
                    disposeWidgetInternal(widget, destroyWidget)
                }
            }
        }
    }

    /**
     * Always drops the widget from allWidgets; only with destroyWidget does it also leave the live
     * and small-video sets and get destroyed, logging its surface before releaseSurface and reset
     * clear it. It never touches screen surfaces.
     */
    internal fun disposeWidgetInternal(widget: IWidget, destroyWidget: Boolean) {
        allWidgets.remove(widget)
        if (destroyWidget) {
            if (widget.isEnabled()) {
                liveSurface.getWidgets().remove(widget)
            }
            if (widget.isReady()) {
                smallVideoSurface.getWidgets().remove(widget)
            }
            widget.onDestroy()
            LivingLog.log(logTag, "removeWidget $destroyWidget ${widget.getSurface()} ")
            widget.releaseSurface()
            widget.reset()
        }
    }

    /**
     * Disposes each widget of this screen but leaves the screen's own widget list as it was, since
     * disposeWidgetInternal does not touch screens; the default here is to destroy.
     */
    fun removeAllWidget(screen: TargetScreenSurface, destroyWidget: Boolean = true) {
        LivingLog.logThrowable(logTag, "removeAllWidget $destroyWidget", Exception("log"))
        addEngineTask {
            screen.getWidgets().forEach {
                disposeWidgetInternal(it, destroyWidget)
            }
        }
    }

    /**
     * Walks allWidgets and strips each widget from every surface, but leaves it in allWidgets; the
     * default here is not to destroy.
     */
    fun removeAllWidget(destroyWidget: Boolean = false) {
        LivingLog.logThrowable(logTag, "removeAllWidget $destroyWidget", Exception("log"))
        addEngineTask {
            getWidgetSet().forEach {
                removeWidgetFromScreens(it, destroyWidget) {}
            }
        }
    }

    /**
     * Writes three floats at index * 3 from a packed color, ignoring alpha: 0xFF336699 gives 51,
     * 102, 153.
     */
    private fun writeRgbFloats(color: Int, index: Int, result: FloatArray) {
        val offset = index * 3
        result[offset] =
            (color shr 16 and 0xFF).toFloat()   /// compute the red component
        result[offset + 1] =
            (color shr 8 and 0xFF).toFloat()   /// compute the green component
        result[offset + 2] =
            (color and 0xFF).toFloat()          /// compute the blue component
    }

    /**
     * colors needs at least as many entries as points, or the colorList lookups run past its end.
     */
    fun setBackgroundGradient(
        colors: IntArray,
        points: FloatArray,
        targets: Array<TargetBaseSurface>
    ) {

        val colorList = FloatArray(colors.size * 3)
        for (i in colors.indices) {
            writeRgbFloats(colors[i], i, colorList)
        }

        // Each point takes 12 floats: two vertices at x = 1 and x = -1, each with y, red, green,
        // blue and alpha 1.
        val buffer = FloatArray(points.size * 12)

        for (i in points.indices) {
            val startIndex = i * 12
            buffer[startIndex + 0] = 1.0f
            buffer[startIndex + 1] =
                1.0f - points[i] / 0.5f
            // Channels are scaled to 0..1, so 51 becomes 0.2.
            buffer[startIndex + 2] = colorList[i * 3 + 0] / 255.0f
            buffer[startIndex + 3] = colorList[i * 3 + 1] / 255.0f
            buffer[startIndex + 4] = colorList[i * 3 + 2] / 255.0f
            buffer[startIndex + 5] = 1.0f
            buffer[startIndex + 6] = -1.0f
            buffer[startIndex + 7] =
                1.0f - points[i] / 0.5f
            buffer[startIndex + 8] = colorList[i * 3 + 0] / 255.0f
            buffer[startIndex + 9] = colorList[i * 3 + 1] / 255.0f
            buffer[startIndex + 10] = colorList[i * 3 + 2] / 255.0f
            buffer[startIndex + 11] = 1.0f
        }
        // The buffer is built once on the caller thread and the same array goes to every target,
        // with colors.size as the count.
        glRenderer?.queueEvent {
            targets.forEach {
                getEngineRenderer()?.setScreenBackground(it.getNativeId(), buffer, colors.size, 0, 0xf0)
            }
        }
    }

    /**
     * Each container is switched on or off first. The polling task is built only once, so a later
     * enable keeps the first listener and the first widget snapshot; removeCallbacks before repost
     * keeps a single chain running.
     */
    fun enableAudioVolumeIndication(enable: Boolean, listener: IVideoAudioVolumeListener?) {
        val widgets = copyLiveWidgets()
        widgets.values.forEach {
            it.getContainer().enableAudioVolumeIndication(enable)
        }
        if (enable) {
            if (audioVolumeTask == null) {
                audioVolumeTask = Runnable {
                    val volumes = widgets.values
                        .map {
                            it.getContainer()
                        }.mapNotNull {
                            val info = it.getRenderItemInfo()
                            // Background containers and non-camera items are left out; a null uid
                            // is reported as an empty string.
                            if (info != null && info.isCamera() && !it.isInBackground()) {
                                IVideoAudioVolumeListener.AudioVolumeInfo(
                                    info.uid ?: "", it.getAudioVolumeIndication()
                                )
                            } else {
                                null
                            }
                        }.toTypedArray()
                    listener?.onAudioVolumeIndication(volumes)
                    // Reposts itself every 500 ms only while audioVolumeTask is still set, so
                    // clearing it on disable ends the chain even during a run.
                    audioVolumeTask?.let { mHandler.postDelayed(it, 500) }
                }
            } else {
                mHandler.removeCallbacks(audioVolumeTask!!)
            }
            mHandler.postDelayed(audioVolumeTask!!, 500)
        } else {
            if (audioVolumeTask != null) {
                mHandler.removeCallbacks(audioVolumeTask!!)
                audioVolumeTask = null
            }
        }
    }

    /**
     * Runs on the caller thread over every widget in allWidgets.
     */
    fun setAudioMode2(audioMode: Boolean) {
        allWidgets.forEach {
            it.setAudioMode(audioMode)
        }
    }

    /**
     * The native screen is destroyed first; release and removal from screenSurfaces wait 1000 ms
     * on the worker.
     */
    fun destroyScreenSurface(screenSurface: TargetScreenSurface) {
        LivingLog.log(logTag, "destroyScreenSurfaceTexture $screenSurface")
        glRenderer.SyncQueueEvent(0) {
            getEngineRenderer()?.destroyScreen(screenSurface.getNativeId())
        }
        mHandler.postDelayed({
            screenSurface.release()
            screenSurfaces.remove(screenSurface)
        }, 1000)
    }

    /**
     * Every widget registry change in this object runs through here, so they happen in post order
     * on the worker thread.
     */
    fun addEngineTask(doTask: () -> Unit) {
        mHandler.post(Runnable { doTask() })
    }

    fun postEngineTask(doTask: () -> Unit) {
        addEngineTask(doTask)
    }

    /**
     * A null or empty uid returns null without taking the lock.
     */
    fun getLiveWidget(uid: String?): LiveWidget? {
        if (TextUtils.isEmpty(uid)) {
            return null
        }
        synchronized(liveWidgetsByUid) {
            return liveWidgetsByUid[uid]
        }
    }

    fun copyLiveWidgets(): Map<String, LiveWidget> {
        synchronized(liveWidgetsByUid) {
            return HashMap(liveWidgetsByUid)
        }
    }

    /**
     * Queued on glRenderer; does nothing if no engine renderer exists.
     */
    fun setHardLiveBitrate(targetBitrate: Int) {
        glRenderer.queueEvent {
            getEngineRenderer()?.setLiveEncodeBitRate(targetBitrate)
        }
    }

    /**
     * Returns the cached renderer if present; otherwise creates it with this object's hashCode and
     * the application context, and below Lollipop keeps returning null.
     */
    fun getEngineRenderer(): BaseEngineRenderer? {
        val curRenderer = engineRenderer
        if (curRenderer != null) {
            return curRenderer
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            engineRenderer = BaseEngineRenderer.getInstance(
                hashCode(),
                AppEnvLite.getContext().applicationContext, false
            )
        }
        return engineRenderer
    }

    /**
     * Only registers the widget in allWidgets; no surface or screen is touched.
     */
    fun addCachedWidget(widget: IWidget) {
        LivingLog.log(logTag, "addCachedWidget ${widget.hashCode()} $widget")
        addEngineTask {
            allWidgets.add(widget)
        }
    }


    fun removeCachedWidget(widget: IWidget, destroyWidget: Boolean) {
        LivingLog.log(logTag, "removeCachedWidget destroy=$destroyWidget ${widget.hashCode()} $widget")
        addEngineTask {
            disposeWidgetInternal(widget, destroyWidget)
        }
    }

    /**
     * Joins liveSurface whatever isEnabled returns, then reorders it before the widget's surface
     * is created.
     */
    fun addWidget(widget: IWidget) {
        LivingLog.logThrowable(logTag, "addWidget ${widget}", Exception("log"))
        addEngineTask {
            allWidgets.add(widget)
            liveSurface.getWidgets().add(widget)
            liveSurface.processZorder()
            widget.createSurface()
        }
    }

    /**
     * Release comes before create so the widget never holds two surfaces.
     */
    fun renewSurface(widget: IWidget) {
        LivingLog.logVerbose(logTag, "renewSurface ${widget}")
        addEngineTask {
            widget.releaseSurface()
            widget.createSurface()
        }
    }

    fun putLiveWidget(uid: String, liveWidget: LiveWidget) {
        synchronized(liveWidgetsByUid) {
            liveWidgetsByUid.put(uid, liveWidget)
        }
    }

    /**
     * Posts attachWidgetToScreen to the worker; the logged Exception records the caller's stack.
     */
    fun addWidgetToScreen(widget: IWidget, screen: TargetScreenSurface, layout: Rect, displayMode: DisplayMode) {
        LivingLog.logThrowable(
            logTag,
            "addWidget ${widget} ${screen} ${layout} $displayMode",
            Exception("log")
        )
        addEngineTask {
            attachWidgetToScreen(screen, widget, layout, displayMode)
        }
    }

    /**
     * Runs on the calling thread, so outside the worker it should only be called from there; the
     * screen gets the flipped rect, then the live and small-video sets follow the enabled and
     * ready rules.
     */
    fun attachWidgetToScreen(screen: TargetScreenSurface, widget: IWidget, layout: Rect, displayMode: DisplayMode) {
        screen.addWidget(widget, flipRect(layout, screen.getHeight()), displayMode)
        if (widget.isEnabled()) {
            liveSurface.getWidgets().add(widget)
            liveSurface.processZorder()
        }
        if (widget.isReady()) {
            smallVideoSurface.getWidgets().add(widget)
            smallVideoSurface.processZorder()
        }
    }

    /**
     * Moves the rect so its top becomes height minus its old bottom, keeping its size: with height
     * 1280, (0, 100, 360, 740) becomes (0, 540, 360, 1180).
     */
    fun flipRect(layout: Rect, targetSurfaceHeight: Int): Rect {
        val rect = Rect(layout)
        rect.offsetTo(rect.left, targetSurfaceHeight - rect.bottom)
        return rect
    }

    /**
     * Same result as flipRect.
     */
    fun flipRectY(layout: Rect, targetSurfaceHeight: Int): Rect {
        val rect = Rect(layout)
        rect.offsetTo(rect.left, targetSurfaceHeight - rect.bottom)
        return rect
    }

    /**
     * Calls removeWidget on every screen, not just those that hold the widget; allWidgets is left
     * alone, and onFinish runs at the end on the same thread.
     */
    fun removeWidgetFromScreens(widget: IWidget, destroyWidget: Boolean, onFinish: () -> Unit) {
        var removed = false
        screenSurfaces.forEach {
            // removed becomes true only when a screen surface held this widget. So the widget is
            // destroyed here only when no screen surface held it.
            if (it.containsWidget(widget)) {
                removed = true
            }
            it.removeWidget(widget, destroyWidget)
        }
        if (widget.isReady()) {
            smallVideoSurface.getWidgets().remove(widget)
        }
        if (widget.isEnabled()) {
            liveSurface.getWidgets().remove(widget)
        }
        if (!removed && destroyWidget) {
            widget.onDestroy()
            widget.releaseSurface()
            widget.reset()
        }
        onFinish()
    }

    /**
     * Removes from this screen only, destroying by default; the live and small-video sets are not
     * touched.
     */
    fun removeWidgetFromScreen(screen: TargetScreenSurface, widget: IWidget, destroyWidget: Boolean = true) {
        LivingLog.logThrowable(
            logTag,
            "removeWidgetFromScreen $screen $destroyWidget $widget",
            Exception("log")
        )
        addEngineTask {
            screen.removeWidget(widget, destroyWidget)
        }
    }

    /**
     * Within one screen the layout and mode change in place; moving to another screen removes the
     * widget from the source with destroy set, then adds it to the target, and with no source it
     * is just added.
     */
    fun changeWidgetLayoutAndDisplayMode(
        widget: IWidget,
        layout: Rect,
        targetScreenSurface: TargetScreenSurface,
        displayMode: DisplayMode
    ) {
        LivingLog.logThrowable(
            logTag,
            "changeWidgetLayoutAndDisplayMode $targetScreenSurface $widget $layout $displayMode",
            Exception("log")
        )
        addEngineTask {
            val sourceScreen = widget.getTargetScreenSurface()
            if (sourceScreen === targetScreenSurface) {
                sourceScreen.changeWidgetLayoutAndDisplayMode(
                    widget,
                    flipRect(layout, sourceScreen.getHeight()),
                    displayMode
                )
            } else {
                sourceScreen?.removeWidget(widget, true)
                targetScreenSurface.addWidget(
                    widget,
                    flipRect(layout, targetScreenSurface.getHeight()),
                    displayMode
                )
            }
        }
    }

    /**
     * A move to another screen always uses DisplayMode.FULL.
     */
    fun changeWidgetLayout(widget: IWidget, layout: Rect, targetScreenSurface: TargetScreenSurface) {
        LivingLog.logThrowable(
            logTag,
            "changeWidgetLayout ${widget} ${layout}",
            Exception("log")
        )
        addEngineTask {
            val sourceScreen = widget.getTargetScreenSurface()
            if (sourceScreen === targetScreenSurface) {
                sourceScreen.changeWidgetLayout(
                    widget,
                    flipRect(layout, sourceScreen.getHeight())
                )
            } else {
                sourceScreen?.removeWidget(widget, true)
                targetScreenSurface.addWidget(widget, flipRect(layout, targetScreenSurface.getHeight()), DisplayMode.FULL)
            }
        }
    }

    /**
     * A null widget returns before anything is posted, so onFinish is never called; otherwise the
     * widget leaves allWidgets and then every surface on the worker.
     */
    fun removeWidget(widget: IWidget?, destroyWidget: Boolean, onFinish: () -> Unit) {
        LivingLog.logThrowable(logTag, "removeWidget $destroyWidget $widget", Exception("log"))
        if (widget == null) {
            return
        }
        addEngineTask {
            allWidgets.remove(widget)
            removeWidgetFromScreens(widget, destroyWidget) {
                onFinish()
            }
        }
    }

    /**
     * Leaves the uid's entry in liveWidgetsByUid; removeLiveWidget clears that separately.
     */
    fun removeWidgetByUid(uid: String?, destroyWidget: Boolean) {
        val liveWidget = getLiveWidget(uid) ?: return
        removeWidget(liveWidget, destroyWidget)
    }

    fun removeWidget(widget: IWidget?, destroyWidget: Boolean = true) {
        removeWidget(widget, destroyWidget) {}
    }

    /**
     * Any constant besides the five listed throws NotImplementedError.
     */
    fun fromRenderDisplayMode(displayMode: BaseRender.DisplayMode): DisplayMode {
        return when (displayMode) {
            BaseRender.DisplayMode.FULL -> DisplayMode.FULL
            BaseRender.DisplayMode.CLIP -> DisplayMode.CLIP
            BaseRender.DisplayMode.FIT -> DisplayMode.FIT
            BaseRender.DisplayMode.LANDSCAPE -> DisplayMode.LANDSCAPE
            BaseRender.DisplayMode.PORTRAIT -> DisplayMode.PORTRAIT
            else -> throw NotImplementedError("displayMode=${displayMode}")
        }
    }

    /**
     * Inverse of fromRenderDisplayMode, with the same NotImplementedError for anything else.
     */
    fun toRenderDisplayMode(displayMode: DisplayMode): BaseRender.DisplayMode {
        return when (displayMode) {
            DisplayMode.FULL -> BaseRender.DisplayMode.FULL
            DisplayMode.CLIP -> BaseRender.DisplayMode.CLIP
            DisplayMode.FIT -> BaseRender.DisplayMode.FIT
            DisplayMode.LANDSCAPE -> BaseRender.DisplayMode.LANDSCAPE
            DisplayMode.PORTRAIT -> BaseRender.DisplayMode.PORTRAIT
            else -> throw NotImplementedError("displayMode=${displayMode}")
        }
    }

    /**
     * Returns the live set, not a copy; iterating it still sees a snapshot.
     */
    fun getWidgetSet(): Set<IWidget> {
        return allWidgets
    }

    fun removeLiveWidget(uid: String) {
        synchronized(liveWidgetsByUid) {
            liveWidgetsByUid.remove(uid)
        }
    }
}

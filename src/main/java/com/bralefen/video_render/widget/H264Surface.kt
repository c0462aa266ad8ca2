/*
 * Plays a stream URL through a QHVCPlayer into a SurfaceTexture-backed render surface.
 * setDataSource queues an engine task that creates the player, sets its options, registers the
 * listeners and starts async preparation. The prepared callback then starts playback, and the
 * completion callback seeks back to 0. Texture creation and video-size reports update width,
 * height and surfaceTexture, and setSurface pushes these to the player as a viewport of the same
 * size. Player calls go through VideoRenderEngine.postEngineTask, while buffer sizing runs on the
 * render thread.
 */
package com.bralefen.video_render.widget

import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpConstant
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.player.QHVCPlayerCache
import com.bribenor.SurfaceTextureBaseSurface
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay
import com.qihoo.videocloud.IQHVCPlayer
import com.qihoo.videocloud.QHVCPlayer

class H264Surface @JvmOverloads constructor(handler: Handler? = null): SurfaceTextureBaseSurface(), ILiveCloudDisplay {

    private val tag = "H264Surface"

    private val sourceName = "short_video_bralefen"

    /**
     * When the base surface creates its texture, the texture is handed to the player. If a video
     * size is already known, the surface and buffer are sized now; otherwise onVideoSizeChanged
     * does it later.
     */
    private val onSurfaceTextureListener = object : SurfaceTextureListener {
        override fun onSurfaceTextureCreated(surfaceTexture: SurfaceTexture?) {
            setSurface("h264", surfaceTexture)
            if (width > 0 && height > 0) {
                setSurfaceSize(width, height)
                this@H264Surface.surfaceTexture?.setDefaultBufferSize(width, height)
            }
        }
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
            return false
        }
        override fun onSurfaceTextureUpdating(surface: SurfaceTexture?) {}
        override fun onFrameAvailable(surface: SurfaceTexture?) {}
    }

    private var player: QHVCPlayer? = null
    /**
     * Set true when the setDataSource task runs. Cleared when the data source fails or when
     * releasePlayer's task runs.
     */
    private var playing = false
    private var eventHandler: Handler? = null

    private val onPreparedListener = object : IQHVCPlayer.OnPreparedListener {
        override fun onPrepared() {
            startPlayback()
        }
    }

    /**
     * Info code 2010 re-applies the stored texture, and 2014 detaches it. Because setSurface also
     * stores its argument, a 2014 clears surfaceTexture, so a later 2010 finds null and does
     * nothing.
     */
    private val onInfoListener = object : IQHVCPlayer.OnInfoListener {
        override fun onInfo(handle: Int, what: Int, extra: Int) {
            when (what) {
                2010 -> {
                    surfaceTexture?.also {
                        setSurface("query", surfaceTexture)
                    }
                }
                2014 -> {
                    setSurface("pause", null)
                }
            }
        }
    }

    private val onBufferingEventListener = object : IQHVCPlayer.OnBufferingEventListener {
        override fun onBufferingProgress(handle: Int, progress: Int) {
        }

        override fun onBufferingStart(handle: Int) {
        }

        override fun onBufferingStop(handle: Int) {
        }
    }

    /**
     * Rewinds by queuing seekTo(0) on the engine queue.
     */
    private val onCompletionListener = object : IQHVCPlayer.OnCompletionListener {
        override fun onCompletion(handle: Int) {
            seekTo(0)
        }
    }

    private val onErrorListener = object : IQHVCPlayer.OnErrorListener {
        override fun onError(handle: Int, what: Int, extra: Int): Boolean {
            return false
        }
    }

    /**
     * The size stays 0 until a nonzero video size arrives, and 0 means unknown. That is why
     * texture creation skips sizing when either value is 0.
     */
    private var surfaceTexture: SurfaceTexture? = null
    private var width = 0
    private var height = 0

    private val onVideoSizeChangedListener = object : IQHVCPlayer.OnVideoSizeChangedListener {
        override fun onVideoSizeChanged(handle: Int, width: Int, height: Int) {
            // A report with a zero side is ignored, so the stored size never falls back to
            // unknown. For example, 720x1280 is stored, the viewport update is queued on the
            // engine, and the buffer is resized on the render thread.
            if (width != 0 && height != 0) {
                this@H264Surface.width = width
                this@H264Surface.height = height
                VideoRenderEngine.postEngineTask {
                    this@H264Surface.player?.setSurfaceViewport(0, 0, width, height);
                }
                VideoRenderEngine.runInRenderThread {
                    setSurfaceSize(width, height)
                    surfaceTexture?.setDefaultBufferSize(width, height)
                }
            }
        }
    }

    var callbackHandler: Handler? = handler

    init {
        // The callback handler and texture listener must be given to the base class here, or
        // onSurfaceTextureCreated never reaches setSurface.
        super.init(callbackHandler, onSurfaceTextureListener)
    }

    override fun setHandle(id: Long) {

    }

    override fun startRender() {

    }

    override fun stopRender() {

    }

    /**
     * Builds a player only when the field is null, so repeated setDataSource calls reuse one
     * player.
     */
    private fun createPlayer() {
        if (player == null) {
            this.player = QHVCPlayer(AppEnvLite.getContext())
        }
    }

    /**
     * The field is nulled at once, so any engine task that runs after this call sees no player,
     * including tasks queued earlier. The captured instance has its listeners cleared before stop
     * and release, so no callback reaches this object while it shuts down.
     */
    private fun releasePlayer() {
        val player = this.player
        this.player = null
        VideoRenderEngine.postEngineTask {
            if (player != null) {
                player.setOnAudioPCMListener(null)
                player.setOnPreparedListener(null)
                player.setOnInfoListener(null)
                player.setOnBufferingEventListener(null)
                player.setOnCompletionListener(null)
                player.setOnErrorListener(null)
                player.setOnVideoSizeChangedListener(null)
                player.setOnSeiMetaListener(null)
                player.setOnCustomizeSeiMetaListener(null)
                player.stop(0)
                player.release()
                player.setDisplay(null)
            }
            // Reset even when there was no player.
            playing = false
        }
    }

    fun pause() {
        VideoRenderEngine.postEngineTask {
            player?.pause()
        }
    }

    fun prepareAsync() {
        VideoRenderEngine.postEngineTask {
            player?.prepareAsync()
        }
    }

    fun seekTo(msec: Int = 0) {
        VideoRenderEngine.postEngineTask {
            player?.seekTo(msec)
        }
    }

    /**
     * Returns false right away, because the real work runs later on the engine queue. The result
     * therefore says nothing about success.
     */
    fun setDataSource(playUrl: String): Boolean {
        VideoRenderEngine.postEngineTask {
            playing = true
            createPlayer()
            player?.also { player ->
                player.setDisplay(this)
                // The returned path from QHVCPlayerCache, resolved at the Gift cache level
                // ordinal, is what the player receives.
                val path = QHVCPlayerCache.resolvePlayUrl(playUrl, playUrl, QHVCPlayerCache.CACHE_LEVEL.Gift.ordinal)
                try {
                    val options = HashMap<String, Any>()
                    // Picks decodeMode by API level: 11 on Android N and later, 10 before it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        options["com.qihoo.videocloud.QHVCPlayer.decodeMode"] = 11
                    } else {
                        options["com.qihoo.videocloud.QHVCPlayer.decodeMode"] = 10
                    }
                    options["com.qihoo.videocloud.QHVCPlayer.streamType"] = "all"
                    // In test mode, the test schedule URL is always set, even when empty.
                    // Otherwise the production URL is set only if it is non-empty, and if it is
                    // empty no scheduleUrl option is passed.
                    if (HttpConstant.testMode) {
                        val scheduleUrl = VideoRenderSurfaceViewPlugin.scheduleUrlTest
                        options.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", scheduleUrl)
                    } else if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl)) {
                        val scheduleUrl = VideoRenderSurfaceViewPlugin.scheduleUrl
                        options.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", scheduleUrl)
                    }
                    player.setDataSource(1, path, sourceName, options)
                } catch (e: Exception) {
                    LivingLog.d(tag, "setDataSource ${playUrl}", e)
                    playing = false
                    return@also
                }
                // Listeners are registered before prepareAsync so that onPrepared is caught and
                // triggers startPlayback.
                player.setOnPreparedListener(onPreparedListener)
                player.setOnInfoListener(onInfoListener)
                player.setOnBufferingEventListener(onBufferingEventListener)
                player.setOnCompletionListener(onCompletionListener)
                player.setOnErrorListener(onErrorListener)
                player.setOnVideoSizeChangedListener(onVideoSizeChangedListener)
                player.prepareAsync()
            }
        }
        return false
    }

    /**
     * The texture is stored at once on the caller's thread. The player update runs later and reads
     * width and height at that time. Passing null detaches the player and clears the stored
     * texture.
     */
    fun setSurface(from: String, surfaceTexture: SurfaceTexture?=null) {
        this.surfaceTexture = surfaceTexture
        VideoRenderEngine.postEngineTask {
            this.player?.apply {
                setSurfaceViewport(0, 0, this@H264Surface.width, this@H264Surface.height)
                setSurface(from, surfaceTexture)
            }
        }
    }

    fun startPlayback() {
        VideoRenderEngine.postEngineTask {
            player?.start()
        }
    }

    fun stopPlayback() {
        releasePlayer()
    }

    /**
     * The base is released first and player teardown is queued. The texture is then released and
     * cleared on the calling thread, possibly before the queued teardown runs.
     */
    override fun release() {
        super.release()
        releasePlayer()
        eventHandler = null
        surfaceTexture?.also {
            it.release()
            surfaceTexture = null
        }
    }
}

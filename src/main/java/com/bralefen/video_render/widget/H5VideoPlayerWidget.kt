/*
 * Plays a video requested from an H5 page as a render-engine widget, choosing a decoder surface by
 * the video type in its info and exposing that surface for drawing. createSurface normalises the
 * loop count, prefers an existing local file over the URL, and builds an H264 or WebM surface that
 * it keeps as both the drawable surface and the play control. Pause, resume, audio and looping
 * calls are passed on to that control, and they do nothing before createSurface succeeds or after
 * stop or release. Finish and failure callbacks from the surface report the state to the listener
 * and then remove the widget from the engine.
 */
package com.bralefen.video_render.widget

import android.text.TextUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.h5video.IH5PlayVideoListener
import com.bralefen.info.H5PlayVideoInfo
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.gift.H264VideoBaseSurface
import com.bralefen.video_render.gift.IH5PlayContorlInterface
import com.bralefen.video_render.gift.IH5PlayStateListener
import com.bralefen.video_render.gift.WebmVideoBaseSurface
import com.bribenor.SourceBaseSurface
import com.bribenor.SurfaceTextureBaseSurface

class H5VideoPlayerWidget : BaseWidget {
    var videoSurface: SurfaceTextureBaseSurface? = null
    var playControl: IH5PlayContorlInterface? = null
    private var currentZOrder = 0
    var playVideoInfo: H5PlayVideoInfo
    val listener: IH5PlayVideoListener

    constructor(playVideoInfo: H5PlayVideoInfo, listener: IH5PlayVideoListener, zOrder: Int) : super(true, false, true) {
        this.playVideoInfo = playVideoInfo
        this.listener = listener
        currentZOrder = zOrder
    }

    /**
     * Attached to each surface right after init. On finish it reports state 5 with error 0, and on
     * failure it reports the surface's error code; both cases then stop playback.
     */
    private val playStateListener: IH5PlayStateListener = object : IH5PlayStateListener {
        override fun onPlayFinished(info: H5PlayVideoInfo) {
            onPlaying(info)
            stopPlayback()
        }

        override fun onPlayFailed(info: H5PlayVideoInfo, error: Int) {
            onPlayError(info, error)
            stopPlayback()
        }
    }

    private fun notifyListener(info: H5PlayVideoInfo, errCode: Int) {
        listener.onPlayStateChanged(info.mCallbackId, info.mVideoId, info.mState, errCode)
    }

    private fun onPlaying(info: H5PlayVideoInfo) {
        // State 5 is written into the shared info object, so the listener receives it through
        // mState.
        info.mState = 5
        notifyListener(info, 0)
    }

    private fun onPlayError(info: H5PlayVideoInfo, errCode: Int) {
        notifyListener(info, errCode)
    }

    fun isCurrentVideo(info: H5PlayVideoInfo?): Boolean {
        // False before a surface is created and after stopPlayback or releaseSurface have cleared
        // the control.
        return playControl != null && playControl!!.isSameVideo(info)
    }

    fun pausePlayback() {
        LivingLog.log(TAG, "pause $playVideoInfo")
        if (playControl != null) {
            playControl!!.pause()
        }
    }

    fun resumePlayback() {
        LivingLog.log(TAG, "resume $playVideoInfo")
        if (playControl != null) {
            playControl!!.resume()
        }
    }

    fun setAudioDisabled(disableAudio: Boolean) {
        if (playControl != null) {
            playControl!!.disableAudio(disableAudio)
        }
    }

    fun setLooping(loop: Boolean = false) {
        if (playControl != null) {
            playControl!!.setLooping(loop)
        }
    }

    /**
     * Removes this widget from the engine and drops the control, so later pause, resume or
     * setLooping calls become no-ops; videoSurface is kept here and is cleared only by
     * releaseSurface.
     */
    fun stopPlayback() {
        LivingLog.log(TAG, "stop $playVideoInfo")
        VideoRenderEngine.removeWidget(this)
        playControl = null
    }

    override fun createSurface(): Boolean {
        super.createSurface()
        // An mLoop of 0 becomes 1 and any negative value becomes 0, while positive values pass
        // unchanged: -3 becomes 0, 0 becomes 1, and 2 stays 2.
        if (playVideoInfo.mLoop == 0) {
            playVideoInfo.mLoop = 1
        } else if (playVideoInfo.mLoop < 0) {
            playVideoInfo.mLoop = 0
        }
        var path: String = playVideoInfo.mPlayUrl
        var needDownload = true

        // an existing local file is played instead of the url
        if (!TextUtils.isEmpty(playVideoInfo.mFilePath) && FileUtilsLite.fileExists(playVideoInfo.mFilePath)) {
            path = playVideoInfo.mFilePath
            needDownload = false
        }
        // Types other than "h264" and "webm" create no surface but still return true, which leaves
        // getSurface returning null.
        when (playVideoInfo.mVideoType) {
            "h264" -> {
                val czSurface = H264VideoBaseSurface(AppEnvLite.getContext(), VideoRenderEngine.engineHandler)
                czSurface.setVideoInfo(playVideoInfo)
                val lastValue = czSurface.initVideo(path, playVideoInfo.mLoop, needDownload)
                czSurface.setPlayStateListener(playStateListener)
                // A negative init result releases the surface and fails creation; unlike the webm
                // branch, this one reports no error to the listener.
                if (lastValue < 0) {
                    VideoRenderEngine.glRenderer.releaseBaseSurface(czSurface)
                    return false
                }
                videoSurface = czSurface
                playControl = czSurface
            }
            "webm" -> {
                val webmSurface = WebmVideoBaseSurface(path, playVideoInfo.mRenderMode, playVideoInfo.mLoop)
                webmSurface.setVideoInfo(playVideoInfo)
                val lastValue = webmSurface.init()
                webmSurface.setPlayStateListener(playStateListener)
                if (lastValue < 0) {
                    VideoRenderEngine.glRenderer.releaseBaseSurface(webmSurface)
                    // The listener receives the negative init code as the error, together with the
                    // info's current mState.
                    onPlayError(playVideoInfo, lastValue)
                    return false
                }
                videoSurface = webmSurface
                playControl = webmSurface
            }
        }
        return true
    }

    override fun getSurface(): SourceBaseSurface? {
        return videoSurface
    }

    /**
     * Looping is switched off before the release, while playControl still refers to the surface.
     */
    override fun releaseSurface() {
        if (videoSurface == null) {
            return
        }
        setLooping(false)
        VideoRenderEngine.glRenderer.releaseBaseSurface(videoSurface!!)
        videoSurface = null
        playControl = null
    }

    override var zOrder2: Int
        get() = currentZOrder
        set(zOrder) {
            currentZOrder = zOrder
        }

    companion object {
        const val TAG = "H5VideoPlayerWidget"
    }

}

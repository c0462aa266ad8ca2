/*
 * Adapts the native capture callback interface to an IVideoRecordListener, forwarding
 * encoded-stream, end, error and flag events. Each forward is wrapped in try/catch, so a listener
 * exception is logged and never reaches the caller, and every callback returns 0. On hard-encode
 * whitelisted devices, non-key frames have trailing zero padding trimmed, and an optional
 * end-of-stream step closes the local encoder on the render thread.
 */
package com.bralefen.video_render.recoder

import android.util.Log
import com.bralefen.cloudcontrol.BlackWhiteList
import com.bralefen.video_render.IVideoRecordListener
import com.bralefen.video_render.engine.VideoRenderEngine
import com.interf.video_cap_interf
import java.nio.ByteBuffer

class VideoRecordAdapter : video_cap_interf {
    companion object {
        private val TAG = "VideoRenderSurfaceView"
    }
    private var listener: IVideoRecordListener? = null
    /**
     * Stays false when the single-argument constructor is used.
     */
    private var closeLocalEncoderAfterEof = false

    constructor(listener: IVideoRecordListener?, closeLocalEncoderAfterEof: Boolean) {
        this.listener = listener
        this.closeLocalEncoderAfterEof = closeLocalEncoderAfterEof
    }

    constructor(listener: IVideoRecordListener?) {
        this.listener = listener
    }

    /**
     * The listener can be replaced or set to null at any time; with null, events are silently
     * dropped.
     */
    fun setListener(listener: IVideoRecordListener?) {
        this.listener = listener
    }

    override fun onCapEs(frame: ByteBuffer, frameSize: Int, pts: Long, dts: Long, flag: Int): Int {
        // 非关键帧末尾至少 6 个零字节时，去掉末尾 8 字节
        val validSize: Int = if (BlackWhiteList.isHardEncodeWhiteListed() && 0 == flag and 0x1 && frameSize > 8) {
            var count = 0
            for (i in 0..7) {
                // Indexed get reads by absolute position, so the buffer's position is not moved.
                if (frame[frameSize - 1 - i].toInt() == 0) {
                    count++
                }
            }
            if (count >= 6) frameSize - 8 else frameSize
        } else {
            frameSize
        }
        try {
            // The buffer itself is passed unchanged; only the reported size shrinks.
            listener?.onCapEs(frame, validSize, pts, dts, flag)
        } catch (e: Exception) {
            Log.e(TAG, "onCapEs", e)
        }
        return 0
    }

    override fun onEof(): Int {
        try {
            listener?.onEof()
        } catch (e: Exception) {
            Log.e(TAG, "onEof", e)
        }
        if (this.closeLocalEncoderAfterEof) {
            // Posted to the render thread, so it runs after the listener's onEof has returned.
            VideoRenderEngine.runInRenderThread { VideoRenderEngine.glRenderer.closeLocalEncode() }
        }
        return 0
    }

    override fun onErr(err: Int): Int {
        try {
            listener?.onError(err)
        } catch (e: Exception) {
            Log.e(TAG, "onErr $err", e)
        }
        return 0
    }

    override fun onFlag(flag: Int): Int {
        try {
            listener?.onFlag(flag)
        } catch (e: Exception) {
            Log.e(TAG, "onFlag", e)
        }
        return 0
    }

}

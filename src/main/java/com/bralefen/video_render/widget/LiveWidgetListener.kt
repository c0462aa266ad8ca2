/*
 * Callbacks through which LiveWidget reports playback events: completion, errors, info codes,
 * buffering with uid and sn, size changes, SEI metadata, target frames, and the render type once
 * the first frame is available.
 */
package com.bralefen.video_render.widget

import com.bralefen.video_render.RenderItemInfo

interface LiveWidgetListener {
    fun onCompletion()
    fun onSeiMeta(uid: String?, handle: Int, type: Long, bytes: ByteArray?)
    fun onError(what: Int, extra: Long)
    fun onSizeChanged(width: Int, height: Int)
    fun onBufferingStart(uid: String?, sn: String?)
    fun onBufferingProgress(uid: String?, sn: String?, progress: Int)
    fun onBufferingStop(uid: String?, sn: String?)
    fun onInfo(what: Int, extra: Long)
    fun onTargetFrame(data: ByteArray?, width: Int, height: Int)
    fun onRenderTypeAvailable(uid: String?, sn: String?, renderType: RenderItemInfo.RenderType)
}

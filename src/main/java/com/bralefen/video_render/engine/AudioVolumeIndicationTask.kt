/*
 * Collects the volume of each live widget and posts the results to the listener on the main
 * thread. It then re-posts the engine's stored volume task to the engine handler after 500 ms,
 * which forms a repeating poll. The loop keeps running only while the listener is non-null and
 * audioVolumeTask is still set.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.IVideoAudioVolumeListener
import com.bralefen.video_render.widget.LiveWidget

internal class AudioVolumeIndicationTask(
    private val liveWidgets: Map<String, LiveWidget?>,
    private val listener: IVideoAudioVolumeListener?
) : Runnable {
    override fun run() {
        val infoList = ArrayList<IVideoAudioVolumeListener.AudioVolumeInfo>()
        liveWidgets.values.forEach { widget ->
            if (widget != null) {
                val volume = widget.getContainer().audioVolumeIndication
                // Negative volumes are dropped, and so are widgets without render item info, so
                // the reported list can be shorter than the map.
                if (volume >= 0) {
                    widget.getContainer().renderItemInfo?.let { item ->
                        val volumeInfo = IVideoAudioVolumeListener.AudioVolumeInfo(
                            item.uid,
                            volume,
                        )
                        infoList.add(volumeInfo)
                    }
                }
            }
        }
        VideoRenderEngine.mainHandler.post {
            listener?.let {
                // An empty result skips the callback, but the next poll is still scheduled.
                if (infoList.size > 0) {
                    it.onAudioVolumeIndication(infoList.toTypedArray())
                }
                // Schedule the next poll while the indication task is still set
                VideoRenderEngine.audioVolumeTask?.let {
                    VideoRenderEngine.engineHandler.postDelayed(it, 500L)
                }
            }
        }
    }
}

package com.bralefen.video_render.utils

import android.os.Build
import com.bralefen.editvideo.sdk.BaseProc

/**
 * Whether the native render engine can be used in this process.
 */
object RenderUtils {

    /**
     * Result of starting the native media SDK, tried once on first use.
     */
    private val initResult: Int by lazy { BaseProc.init() }

    fun isInitialized(): Boolean = initResult == 0

    /**
     * The engine needs Lollipop and a started native SDK; without them the views keep their own
     * screen surface and draw nothing through the engine.
     */
    fun isEngineDisabled(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !isInitialized()
    }
}

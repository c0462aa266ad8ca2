/*
 * Shows a FaceU effect surface and switches face finding on the camera control on and off around
 * it. createSurface registers with the engine, turns face finding on, then initializes a
 * FaceURenderBaseSurface from the path and repeat count. A negative init result is logged,
 * reported to the listener with state -1 and the init code, and makes createSurface return false.
 * onDestroy turns face finding off before the base cleanup.
 */
package com.bralefen.video_render.widget

import android.util.Log
import com.bralefen.render.FaceURenderBaseSurface
import com.bralefen.video_render.base.IBaseCameraControl
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.FaceUBaseSurface
import com.bribenor.SourceBaseSurface

class FaceUWidget(zOrder: Int, val cameraControl: IBaseCameraControl?, val faceUPath: String, val repeatTimes: Int, val listener: FaceUBaseSurface.FaceUBaseSurfaceListener) : BaseWidget(true, true, true) {
    override var zOrder2 = zOrder
    private val tag = "FaceUWidget"
    override fun createSurface(): Boolean {
        super.createSurface()
        cameraControl?.setFaceFind(1, true)
        faceURenderSurface = FaceURenderBaseSurface()
        val init = faceURenderSurface!!.init(faceUPath, repeatTimes, listener, false, true, false)
        if (init < 0) {
            Log.e(tag, "init $faceUPath failed $init")
            listener.onFaceUStateChanged(null, -1, init)
            return false
        }
        return true
    }

    private var faceURenderSurface: FaceURenderBaseSurface? = null


    override fun getSurface(): SourceBaseSurface? {
        return faceURenderSurface
    }

    override fun onDestroy() {
        // Matches the setFaceFind(1, true) call in createSurface; a null camera control skips both
        // calls.
        cameraControl?.setFaceFind(1, false)
        super.onDestroy()
    }

    /**
     * Returns the effect surface to the shared GL renderer and clears it, so a second call does
     * nothing.
     */
    override fun releaseSurface() {
        faceURenderSurface?.let {
            VideoRenderEngine.mBaseGlRenderer.releaseBaseSurface(it)
            faceURenderSurface = null
        }
    }
}

/*
 * Measures face brightness from a source camera surface and reports it to `listener` as an integer
 * percentage, with an optional face-detection surface that supplies landmarks when no camera
 * control is given. Frames flow from the source surface through a face render stage into
 * `FaceBrightnessDetector`, and from the detector to a preview viewport on the screen surface;
 * face detection has its own source-to-detector-to-screen chain. `renderSurface` is shared: both
 * init methods set it, both release methods clear it, and the landmark callback reads it. Without
 * a camera control, `initFaceDetection` must have run for the callback to report a face.
 */
package com.bralefen.video_render.widget.camera

import android.os.Environment
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.base.IBaseCameraControl
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.BrightnessListener
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.FaceBrightnessDetector
import com.bribenor.FaceDetectionBaseSurface
import com.bribenor.FaceUBaseSurface
import com.bribenor.SourceBaseSurface
import java.io.File

class BrightnessDetector {
    var listener: BrightnessListener? = null
    private var detecting = false

    /**
     * Non-null means the brightness chain is built, and it stops `initBrightnessDetector` from
     * building it again until release.
     */
    private var brightnessDetector: FaceBrightnessDetector? = null
    private var useGpu = false
    private var mode = 0
    /**
     * Read with `!!` inside the landmark callback, so it must stay set while face info is being
     * produced; releasing either chain clears it for both.
     */
    private var renderSurface: BaseSurface? = null
    private var faceSurface: FaceDetectionBaseSurface? = null
    private val frameStride = 1
    private val maxFaces = 15
    /**
     * Face detection runs at a quarter of the source size, e.g. 720x1280 becomes 180x320.
     */
    private val scaleDivisor = 4

    private fun initBrightnessDetector(
        baseSurface: SourceBaseSurface,
        cameraControl: IBaseCameraControl?,
        screenSurface: TargetScreenSurface,
    ) {
        // Repeated opens do nothing while a detector exists.
        if (brightnessDetector == null) {
            brightnessDetector = FaceBrightnessDetector(
                useGpu,
                object : FaceBrightnessDetector.FaceBrightnessListener {
                    override fun onFaceBrightness(brightness: Float) {
                        // The float is scaled by 100 and truncated, e.g. 0.437 gives 43.
                        listener?.onBrightness((brightness * 100).toInt())
                    }
                },
            )
            renderSurface = baseSurface
            // The detector works on a square whose side is a third of the source width, e.g. 1080
            // gives 360; the same size sets both viewports below.
            val size = baseSurface.surfaceWidth / 3
            brightnessDetector!!.init(null, size, size)
            val ogrerender = FaceBrightnessDetector.GetFaceBrightnessBaseRender(
                baseSurface.textureType, frameStride, maxFaces,
                object : FaceUBaseSurface.FaceUBaseSurfaceListener {
                    override fun onGetFaceUInstructions(ins: String): String? = null
                    // Returns 0 when `infos` was filled with a face and -1 otherwise.
                    override fun onGetFaceInfo(infos: Array<FaceUBaseSurface.FaceUFaceInfo>): Int =
                        if (cameraControl != null) {
                            // With a camera control, it fills `infos` itself and its boolean picks
                            // the return code.
                            if (cameraControl.getFacePointF(infos, false)) 0 else -1
                        } else {
                            // Yields null unless `initFaceDetection` has created the face surface.
                            val faceInfo = if (faceSurface != null) faceSurface?.getFaceInfo() else null
                            if (faceInfo != null) {
                                // This uses the same quarter-size scale as the face-detection
                                // surface, so the landmarks land in that surface's pixel space.
                                infos[0].mFaceDetWidth = (renderSurface!!.surfaceWidth / scaleDivisor).toFloat()
                                infos[0].mFaceDetHeight = (renderSurface!!.surfaceHeight / scaleDivisor).toFloat()
                                infos[0].mFrontCamera = false

                                // landmarks are normalized, scale them to the detection size
                                for (j in 0..94) {
                                    infos[0].mFacePoints[j].x =
                                        faceInfo.points[j * 2 + 0] * infos[0].mFaceDetWidth
                                    infos[0].mFacePoints[j].y =
                                        faceInfo.points[j * 2 + 1] * infos[0].mFaceDetHeight
                                }

                                // Only the first entry of `infos` is ever filled.
                                infos[0].mDetected = true
                                infos[0].mOpenMouth = (faceInfo.isMouthOpen == 1)
                                // The first three 3D attributes become the X, Y and Z angles.
                                infos[0].mAngleX = faceInfo.attrs_3D[0]
                                infos[0].mAngleY = faceInfo.attrs_3D[1]
                                infos[0].mAngleZ = faceInfo.attrs_3D[2]
                                0
                            } else {
                                -1
                            }
                        }

                    override fun onFaceUStateChanged(
                        faceUBaseSurface: FaceUBaseSurface,
                        newState: Int,
                        errorCode: Int,
                    ) {
                    }
                },
            )

            val videoRenderEngine = VideoRenderEngine
            // The first link feeds the source through the face render stage into the detector at
            // origin with size x size; the second draws the detector output onto the screen at
            // offset (40, 300).
            var baseRender: BaseRender? =
                videoRenderEngine.glRenderer.addBaseRender(baseSurface, ogrerender, brightnessDetector, false)
            baseRender?.setViewport(BaseRender.DisplayMode.FULL, 0, 0, size, size)
            baseRender =
                videoRenderEngine.glRenderer.addBaseRender(brightnessDetector, screenSurface.targetSurface, false)
            baseRender?.setViewport(BaseRender.DisplayMode.FULL, 40, 300, size, size)
            // `mode` is never changed here, so this always reports the label for mode 0.
            listener?.onModeName(getModeName(mode))
        }
    }

    /**
     * Unlike `openBrightnessDetector`, this runs on the caller's thread rather than being posted
     * to the render thread.
     */
    fun initFaceDetection(
        baseSurface: SourceBaseSurface,
        screenSurface: TargetScreenSurface,
    ) {
        if (faceSurface == null) {
            faceSurface = FaceDetectionBaseSurface(useGpu)
            renderSurface = baseSurface
            val scaledWidth = baseSurface.surfaceWidth / scaleDivisor
            val scaledHeight = baseSurface.surfaceHeight / scaleDivisor
            if (faceSurface != null) {
                // The model is loaded from worksdir/model under external storage.
                val modelPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "worksdir" + File.separator + "model"
                faceSurface!!.init(modelPath, null, scaledWidth, scaledHeight)

                val videoRenderEngine = VideoRenderEngine
                var baseRender = videoRenderEngine.glRenderer.addBaseRender(baseSurface, faceSurface, false)
                baseRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, scaledWidth, scaledHeight)
                baseRender = videoRenderEngine.glRenderer.addBaseRender(faceSurface, screenSurface.targetSurface, false)
                // The preview's right edge sits at x = 1040, e.g. width 180 puts it at x = 860.
                baseRender.setViewport(BaseRender.DisplayMode.FULL, 1040 - scaledWidth, 300, scaledWidth, scaledHeight)
            }
        }
    }

    /**
     * Any throwable is logged with the arguments and not rethrown; if it is thrown after
     * `brightnessDetector` was assigned, later opens skip setup until `releaseBrightnessDetector`
     * clears it.
     */
    fun openBrightnessDetector(baseSurface: SourceBaseSurface, cameraControl: IBaseCameraControl?, screenSurface: TargetScreenSurface,) {
        VideoRenderEngine.runInRenderThread {
            try {
                initBrightnessDetector(baseSurface, cameraControl, screenSurface)
            } catch (t: Throwable){
                LivingLog.logException(
                    "BrightnessDetector",
                    "baseSurface=$baseSurface  cameraControl=$cameraControl  screenSurface=$screenSurface",
                    t
                )
            }

        }
    }

    fun releaseBrightnessDetector() {
        VideoRenderEngine.runInRenderThread {
            val videoRenderEngine = VideoRenderEngine
            // The null check makes a second release, or a release before open, a no-op.
            if (videoRenderEngine.glRenderer != null && brightnessDetector != null) {
                videoRenderEngine.glRenderer.releaseBaseSurface(brightnessDetector)
                brightnessDetector = null
                renderSurface = null
            }
        }
    }

    /**
     * Runs directly on the caller's thread.
     */
    fun releaseFaceDetection() {
        if (faceSurface != null) {
            VideoRenderEngine.glRenderer.releaseBaseSurface(faceSurface)
            faceSurface = null
            renderSurface = null
        }
    }

    /**
     * Label prefix for the reported mode; unknown modes give "None".
     */
    private fun getModeName(mode: Int): String =
        when (mode) {
            0 -> "YUV.Y : "
            1 -> "HSL.L : "
            2 -> "HSV.V : "
            else -> "None"
        }
}

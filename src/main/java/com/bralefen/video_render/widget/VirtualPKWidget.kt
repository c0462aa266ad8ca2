/*
 * Draws a two-sided PK overlay into one offscreen framebuffer, which the render engine then places
 * on a target screen. The overlay holds a background board, a 3D engine layer driven by a config
 * string, left and right health and anger bars, a name strip, an invade image and video, fading
 * damage numbers and an action-name video. showVirtualPK stores every argument in a PKInfo, picks
 * a 1280x720 or 720x1280 logical surface from the screen's orientation and adds the widget to the
 * screen; createSurface then builds the framebuffer and all its children from that PKInfo. Later
 * updates and stopVirtualPK run on the render thread and change the same child-surface fields.
 * While the target screen reports a zero side, showing is deferred through pendingShow until
 * resize replays it.
 */
package com.bralefen.video_render.widget

import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.IGift3DBaseListener
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.welsatix.ogre.base.MTOgreBaseLayer
import com.welsatix.ogre.base.MTOgreBaseListener
import com.welsatix.utils.MTUtils
import com.bribenor.BackgroundBaseRender
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.BitmapBaseSurface
import com.bribenor.EngineSurfaceTextureBaseSurface
import com.bribenor.FramebufferBaseSurface
import com.bribenor.SourceBaseSurface
import com.bribenor.TransparentBaseRender
import com.bribenor.VideoBaseSurface

/**
 * All child positions are logical pixels of the surfaceWidth x surfaceHeight framebuffer, anchored
 * at widgetX/widgetY. The listener receives both the 3D layer's notifications and the codes this
 * widget sends itself.
 */
class VirtualPKWidget(
    mVirtual3DLayerListener: IGift3DBaseListener,
    zOrder: Int
) : BaseWidget(true, false, true) {

    /**
     * Created on engineSurfaceTexture from pkInfo.config. It is always destroyed through the
     * engine surface that owns it, both before it is recreated and on stop or destroy.
     */
    private var ogreLayer: MTOgreBaseLayer? = null

    // 用于承载 3D 引擎的 SurfaceTexture
    private var engineSurfaceTexture: EngineSurfaceTextureBaseSurface? = null

    // widget 整体离屏渲染 FBO。背景、3D 挂件、内部资源都画到 FBO，再整体上屏。
    private var framebufferSurface: FramebufferBaseSurface? = null

    /**
     * Recomputed by showVirtualPK and changeScreenSize. With startY 0.2 and rangeY 0.3 on a
     * 1280-high surface, widgetY = 1280*0.8 - 1280*0.3 = 640. Bars, name and invade parts sit at
     * fixed offsets from this y.
     */
    var widgetX = 0
    var widgetY = 0

    // 目标屏幕宽高为 0 时置位，等 canRenderTo 时再显示
    @Volatile
    private var pendingShow = false

    @Volatile
    private var released = false

    @Volatile
    private var cancelled = false

    /**
     * Holds the last arguments accepted by showVirtualPK. resize and createSurface both return
     * false while it is null.
     */
    var pkInfo: PKInfo? = null

    /**
     * width is the overlay's horizontal span, taken from the range fraction. height comes from the
     * background bitmap's aspect ratio and sizes only the background viewport.
     */
    var width = 720
    var height = 1280
    /**
     * Applied to the framebuffer both on the PK target and on the small video surface.
     */
    private var mirrorLive = false

    /**
     * Logical size of the framebuffer and the engine surface: 1280x720 when the target screen is
     * wider than tall, otherwise 720x1280.
     */
    var surfaceWidth = 720
    var surfaceHeight = 1280

    // 入侵视频
    private var invadeVideoSurface: VideoBaseSurface? = null
    /**
     * Invade image, shown when the invade video draws its first frame or at once when replaced
     * through updateInvadeBitmap.
     */
    private var invadeBitmapSurface: BitmapBaseSurface? = null
    private var bgBitmapSurface: BitmapBaseSurface? = null
    /**
     * 人的名称bitmap
     */
    private var nameBitmapSurface: BitmapBaseSurface? = null

    /**
     * 血条背景
     */
    private var haemalBgSurface: BitmapBaseSurface? = null

    /**
     * The 3D layer's callbacks read this field each time they fire, so a listener replaced by
     * showVirtualPK also reaches a layer that already exists.
     */
    var mVirtual3DLayerListener: IGift3DBaseListener = mVirtual3DLayerListener

    private var mZOrder = zOrder

    /**
     * 掉血数字 - 左侧主播
     */
    private var dropBloodLeftSurface: BitmapBaseSurface? = null
    /**
     * Each damage number gets its own TransparentBaseRender, so updateDropBloodBitmap can fade
     * each side's alpha independently.
     */
    private var dropBloodLeftRender: TransparentBaseRender? = null
    private var dropBloodRightSurface: BitmapBaseSurface? = null
    private var dropBloodRightRender: TransparentBaseRender? = null
    /**
     * Cached bitmap widths, so updates can keep each number centered on its anchor without the
     * bitmap.
     */
    private var dropBloodLeftWidth = 0
    private var dropBloodRightWidth = 0

    /**
     * Only the most recent action-name video is held; each showVirtualPKActionName call assigns a
     * new one.
     */
    private var actionNameSurface : VideoBaseSurface? = null

    override fun setZOrder(zOrder: Int) {
        mZOrder = zOrder
    }

    override fun getZOrder(): Int {
        return mZOrder
    }

    /**
     * The framebuffer is the widget's only source, so everything the engine composites from this
     * widget is what was drawn into it. It is null before createSurface and after releaseSurface.
     */
    override fun getSurface(): SourceBaseSurface? {
        return framebufferSurface
    }

    /**
     * In this method only the 3D layer is torn down before the base class runs; the child bitmap
     * and video surfaces are released by stopVirtualPK.
     */
    override fun onDestroy() {
        if (ogreLayer != null) {
            ogreLayer!!.engineSurfaceTextureBaseSurface.destroyOgreBaseLayer(ogreLayer)
            ogreLayer = null
        }
        super.onDestroy()
    }

    /**
     * Once a show is pending, replays it; otherwise lays out the current overlay again for the new
     * screen. Returns false only when nothing was ever shown.
     */
    override fun resize(targetScreenSurface: TargetScreenSurface, screenWidth: Int, screenHeight: Int): Boolean {
        pkInfo?.let { pkInfo ->
            if (pendingShow) {
                // Uses the stored target rather than the argument. If that screen still reports a
                // zero side, showVirtualPK sets pendingShow again and the next resize retries.
                showVirtualPK(pkInfo.config, pkInfo.bgBitmap, pkInfo.nameBitmap,
                    pkInfo.haemalBg, pkInfo.invadeBitmap, pkInfo.invadeAnimPath,
                    pkInfo.haemalL, pkInfo.haemalR, pkInfo.haemalVL, pkInfo.haemalVR,
                    pkInfo.angerL, pkInfo.angerR, pkInfo.angerVL, pkInfo.angerVR,
                    pkInfo.px, pkInfo.py, pkInfo.pwidth, pkInfo.pheight, mVirtual3DLayerListener,
                    pkInfo.targetScreenSurface)
            } else {
                // Passes the stored start and range fractions, so the overlay keeps its relative
                // place on the new screen.
                changeScreenSize(targetScreenSurface, pkInfo.px, pkInfo.py, pkInfo.pwidth, pkInfo.pheight)
            }
        } ?: return false
        return true
    }

    /**
     * Everything is built only when no framebuffer exists yet; with a live framebuffer the call
     * changes nothing and still returns true. Each child is moved to the top of the framebuffer as
     * it is added, so the order of the blocks below is the stacking order: background, 3D layer,
     * bar backing, health bars, anger bars, name, invade image, invade video.
     */
    override fun createSurface(): Boolean {
        super.createSurface()
        pkInfo?.let { pkInfo ->
            // 背景、3D 挂件、内部资源都画到 widget 内部的 FBO 中
            //创建FBO
            if (null == framebufferSurface) {
                framebufferSurface = FramebufferBaseSurface()
                // Sized to the logical surface and cleared to fully transparent, so any area no
                // child covers stays transparent when the framebuffer is composited.
                framebufferSurface!!.init(null, surfaceWidth, surfaceHeight)
                framebufferSurface!!.setBackgroundColor(0f, 0f, 0f, 0f)
                framebufferSurface!!.setMirroredOnTarget(pkInfo.targetScreenSurface.screenSurface, mirrorLive)
                framebufferSurface!!.setMirroredOnTarget(VideoRenderEngine.getSmallVideoSurface().targetSurface, mirrorLive)
                //初始化背景板图片
                val bgBitmap = pkInfo.bgBitmap
                if (null != bgBitmap) {
                    bgBitmapSurface = BitmapBaseSurface()
                    bgBitmapSurface!!.init(bgBitmap, true)
                    // Keeps the bitmap's aspect ratio at the widget width. For example, a 750x300
                    // bitmap at width 720 gives height = 300*720/750 = 288.
                    height = bgBitmap.height * width / bgBitmap.width
                    VideoRenderEngine.glRenderer.addBaseRender(bgBitmapSurface, framebufferSurface, true)
                    bgBitmapSurface!!.setViewportOnTarget(
                        framebufferSurface,
                        BaseRender.DisplayMode.FULL,
                        widgetX,
                        widgetY,
                        width,
                        height
                    )
                    bgBitmapSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
                }
                /**
                 * 初始化引擎
                 */
                val surfaceTexture = createEngineSurface(framebufferSurface)
                if (null != surfaceTexture) {
                    surfaceTexture.setZOrderAtTheTopOfTarget(framebufferSurface)
                    surfaceTexture.setViewportOnTarget(framebufferSurface, BaseRender.DisplayMode.FIT, 0, 0, surfaceWidth, surfaceHeight)
                    // Any layer still held is destroyed first, so only one layer is ever tied to
                    // this widget.
                    ogreLayer?.let {
                        it.engineSurfaceTextureBaseSurface?.destroyOgreBaseLayer(ogreLayer)
                        ogreLayer = null
                    }
                    ogreLayer = surfaceTexture.createOgreBaseLayer(
                        "LAYER_CARTOON", pkInfo.config, object : MTOgreBaseListener {
                            override fun onNotify(id: Int, value: Int, desc: String): Int {
                                return mVirtual3DLayerListener.onNotify(id, value, desc)
                            }

                            override fun onRequireMessage(msg: String, flags: Int): String {
                                return mVirtual3DLayerListener.onRequireMessage(flags, msg)
                            }
                        }
                    )
                    // A failed layer and a failed engine surface both send the same (4096, -1)
                    // notification that showVirtualPK sends for an invalid config. Building then
                    // continues with the 2D parts.
                    if (null == ogreLayer) {
                        mVirtual3DLayerListener.onNotify(4096, -1, "")
                    }
                } else {
                    mVirtual3DLayerListener.onNotify(4096, -1, "")
                }
                //初始化血条背景
                haemalBgSurface = BitmapBaseSurface()
                // The bar backing strip is 42 px tall and starts 41 px above widgetY, across the
                // full widget width; both pairs of bars fit inside it.
                haemalBgSurface?.let {
                    it.init(pkInfo.haemalBg, true)
                    VideoRenderEngine.glRenderer.addBaseRender(haemalBgSurface, framebufferSurface, true)
                    it.setViewportOnTarget(
                        framebufferSurface,
                        BaseRender.DisplayMode.FULL,
                        widgetX,
                        widgetY - 41,
                        width,
                        42
                    )
                    it.setZOrderAtTheTopOfTarget(framebufferSurface)
                }
                //初始化血条
                if (null == haemalLRender) {
                    haemalLBackground = BackgroundBaseRender(pkInfo.haemalL)
                    haemalLRender = VideoRenderEngine.glRenderer.addBaseRender(
                        haemalLBackground,
                        framebufferSurface,
                        true
                    )
                    framebufferSurface!!.setSourceRenderZOrderAtTheTop(haemalLBackground)
                }
                if (null == haemalRRender) {
                    haemalRBackground = BackgroundBaseRender(pkInfo.haemalR)
                    haemalRRender = VideoRenderEngine.glRenderer.addBaseRender(
                        haemalRBackground,
                        framebufferSurface,
                        true
                    )
                }
                // Reused bars are raised as well, so they stay above the backing strip that was
                // just rebuilt.
                if (haemalLBackground != null) {
                    framebufferSurface!!.setSourceRenderZOrderAtTheTop(haemalLBackground)
                }
                if (haemalRBackground != null) {
                    framebufferSurface!!.setSourceRenderZOrderAtTheTop(haemalRBackground)
                }
                //初始化怒气
                if (null == angerLRender) {
                    angerLBackground = BackgroundBaseRender(pkInfo.angerL)
                    angerLRender = VideoRenderEngine.glRenderer.addBaseRender(angerLBackground, framebufferSurface, true)
                    framebufferSurface!!.setSourceRenderZOrderAtTheTop(angerLBackground)
                }
                if (null == angerRRender) {
                    angerRBackground = BackgroundBaseRender(pkInfo.angerR)
                    angerRRender = VideoRenderEngine.glRenderer.addBaseRender(
                        angerRBackground,
                        framebufferSurface,
                        true
                    )
                }
                // Anger bars are raised after the health bars, so they sit above them in the
                // stack.
                if (angerLBackground != null) {
                    framebufferSurface!!.setSourceRenderZOrderAtTheTop(angerLBackground)
                }
                if (angerRBackground != null) {
                    framebufferSurface!!.setSourceRenderZOrderAtTheTop(angerRBackground)
                }

                // 布局血条和怒气
                layoutHealthBars(
                    pkInfo.haemalL!!, pkInfo.haemalR!!,
                    pkInfo.haemalVL, pkInfo.haemalVR, pkInfo.angerL!!, pkInfo.angerR!!, pkInfo.angerVL, pkInfo.angerVR
                )
                //初始化名称
                nameBitmapSurface = BitmapBaseSurface()
                // The name strip is a fixed 520x100, centered in the widget. With width 720, x =
                // widgetX + (720-520)/2 = widgetX + 100; it starts 46 px above widgetY.
                nameBitmapSurface?.let {
                    it.init(pkInfo.nameBitmap, true)
                    VideoRenderEngine.glRenderer.addBaseRender(nameBitmapSurface, framebufferSurface, true)
                    it.setViewportOnTarget(
                        framebufferSurface,
                        BaseRender.DisplayMode.FULL,
                        widgetX + (width - 520) / 2,
                        widgetY - 46,
                        520,
                        100
                    )
                    it.setZOrderAtTheTopOfTarget(framebufferSurface)
                }
                //新增入侵图片
                if (pkInfo.invadeBitmap != null) {
                    invadeBitmapSurface = BitmapBaseSurface()
                    invadeBitmapSurface!!.init(pkInfo.invadeBitmap, true)
                    VideoRenderEngine.glRenderer.addBaseRender(invadeBitmapSurface, framebufferSurface, true)
                    invadeBitmapSurface!!.setViewportOnTarget(framebufferSurface,
                        BaseRender.DisplayMode.FIT, widgetX,
                        widgetY - invadeBitmapOffsetY, surfaceWidth, invadeBitmapH)
                    invadeBitmapSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
                    invadeBitmapSurface!!.setVisibleOnTarget(framebufferSurface, false)
                }

                //新增入侵视频
                if (!TextUtils.isEmpty(pkInfo.invadeAnimPath)) {
                    invadeVideoSurface = VideoBaseSurface()
                    invadeVideoSurface!!.init(pkInfo.invadeAnimPath, 1, object : VideoBaseSurface.VideoBaseSurfaceListener {
                        override fun onFirstFrame() {
                            if (invadeBitmapSurface != null) {
                                invadeBitmapSurface!!.setVisibleOnTarget(framebufferSurface, true)
                            }
                        }

                        override fun onVideoStateChanged(videoBaseSurface: VideoBaseSurface, newState: Int, oldState: Int) {
                            VideoRenderEngine.glRenderer.releaseBaseSurface(videoBaseSurface)
                        }
                    })
                    // Uses the same rectangle as the invade image but in CLIP mode, and is stacked
                    // above it.
                    VideoRenderEngine.glRenderer.addBaseRender(invadeVideoSurface, framebufferSurface, true)
                    invadeVideoSurface!!.setViewportOnTarget(framebufferSurface,
                        BaseRender.DisplayMode.CLIP, widgetX,
                        widgetY - invadeBitmapOffsetY, surfaceWidth, invadeBitmapH)
                    invadeVideoSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
                }
            }
        } ?: return false

        return true
    }

    /**
     * Releases only the framebuffer. The child fields keep their values; the next createSurface
     * assigns new bitmap surfaces and reuses the bar renders.
     */
    override fun releaseSurface() {
        if (null == framebufferSurface) {
            return
        }
        VideoRenderEngine.glRenderer.releaseBaseSurface(framebufferSurface)
        framebufferSurface = null
    }

    /**
     * The teardown is queued on the render thread, while removeWidget is called from the caller's
     * thread after the queuing, outside that block.
     */
    fun stopVirtualPK(isCancelCallBack: Boolean) {
        LivingLog.d(TAG, "stopVirtualPK isCancelCallBack=" + isCancelCallBack, Exception("log"))
        VideoRenderEngine.runInRenderThread {
            if (null != ogreLayer) {
                ogreLayer!!.engineSurfaceTextureBaseSurface.destroyOgreBaseLayer(ogreLayer)
                ogreLayer = null
                // -66666 reaches the listener only when a layer existed and the caller asked for
                // the cancel callback.
                if (isCancelCallBack) {
                    mVirtual3DLayerListener.onNotify(-66666, -1, "")
                }
            }
            if (null != bgBitmapSurface) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(bgBitmapSurface)
                bgBitmapSurface = null
            }
            if (null != haemalBgSurface) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(haemalBgSurface)
                haemalBgSurface = null
            }
            if (null != nameBitmapSurface) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(nameBitmapSurface)
                nameBitmapSurface = null
            }
            if (null != invadeBitmapSurface) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(invadeBitmapSurface)
                invadeBitmapSurface = null
            }
            if (null != invadeVideoSurface) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(invadeVideoSurface)
                invadeVideoSurface = null
            }

            // Both the source and its render are released and nulled, so the next createSurface
            // creates the bars again.
            haemalLBackground?.release()
            haemalLBackground = null
            haemalLRender?.release()
            haemalLRender = null
            haemalRBackground?.release()
            haemalRBackground = null
            haemalRRender?.release()
            haemalRRender = null

            angerLBackground?.release()
            angerLBackground = null
            angerLRender?.release()
            angerLRender = null
            angerRBackground?.release()
            angerRBackground = null
            angerRRender?.release()
            angerRRender = null

            // Damage-number renders are dropped together with their surfaces, in the same way
            // drawDropBloodBitmap replaces them.
            if (null != dropBloodLeftSurface) {
                dropBloodLeftSurface?.release()
                dropBloodLeftSurface = null
                dropBloodLeftRender = null
            }
            if (null != dropBloodRightSurface) {
                dropBloodRightSurface?.release()
                dropBloodRightSurface = null
                dropBloodRightRender = null
            }

            actionNameSurface?.release()
            actionNameSurface = null

            // Runs after the layer is destroyed. The engine surface is released only if no layers
            // remain on it; one that still holds other layers is kept.
            releaseEmptyEngineSurface()
        }
        VideoRenderEngine.removeWidget(this, true)
    }

    /**
     * The current invade image is always discarded. A new one is built only while a framebuffer
     * exists, and unlike in createSurface it is visible at once.
     */
    fun updateInvadeBitmap(invadeBitmap: Bitmap?) {
        LivingLog.d(TAG, "updateInvadeBitmap invadeBitmap=$invadeBitmap", Exception("log"))
        VideoRenderEngine.addEngineTask{
            VideoRenderEngine.runInRenderThread{
                if (null != invadeBitmapSurface) {
                    invadeBitmapSurface?.release()
                    invadeBitmapSurface = null
                }
                if (null == framebufferSurface) {
                    return@runInRenderThread
                }
                invadeBitmapSurface = BitmapBaseSurface()
                invadeBitmapSurface!!.init(invadeBitmap, true)
                VideoRenderEngine.glRenderer.addBaseRender(invadeBitmapSurface, framebufferSurface, true)
                invadeBitmapSurface!!.setViewportOnTarget(framebufferSurface,
                    BaseRender.DisplayMode.FIT, widgetX,
                    widgetY - invadeBitmapOffsetY, surfaceWidth, invadeBitmapH)
                invadeBitmapSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
                invadeBitmapSurface!!.setVisibleOnTarget(framebufferSurface, true)

                // The video is raised again because the new image was just put on top, and the
                // video must stay above it.
                if (invadeVideoSurface != null) {
                    invadeVideoSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
                }
            }
        }

    }

    /**
     * Applies the new colors and fractions on the render thread. pkInfo is not updated, so a later
     * createSurface rebuild lays out the values from the original show.
     */
    fun updateHaemal(haemalL: FloatArray, haemalR: FloatArray, leftPercent: Float, rightPercent: Float,
                     angerL: FloatArray, angerR: FloatArray, leftAngerPercent: Float, rightAngerPercent: Float) {
        LivingLog.d(TAG, "updateHaemal haemalL=" + haemalL + " haemalR=" + haemalR, Exception("log"))
        VideoRenderEngine.runInRenderThread {
            layoutHealthBars(haemalL, haemalR, leftPercent, rightPercent, angerL, angerR, leftAngerPercent, rightAngerPercent)
        }
    }

    // 创建 3D 引擎的 SurfaceTexture
    private fun createEngineSurface(parent: BaseSurface?): EngineSurfaceTextureBaseSurface? {
        // Returns null with no side effects when the engine renderer or the parent is missing.
        val engineRenderer = VideoRenderEngine.getEngineRenderer()
        if (engineRenderer == null || parent == null) {
            Log.e(TAG, "createPositive3DSurfaceTexture() isLiveMirror:$mirrorLive, mBaseEngineRenderer = $engineRenderer", Exception(TAG))
            return null
        }
        // An existing engine surface is emptied of this widget's 3D layer and released, so it is
        // rebuilt at the current size on the new parent. One still holding other layers is
        // returned as is.
        if (engineSurfaceTexture != null) {
            ogreLayer?.let {
                it.engineSurfaceTextureBaseSurface?.destroyOgreBaseLayer(ogreLayer)
                ogreLayer = null
            }
            releaseEmptyEngineSurface()
        }
        if (engineSurfaceTexture != null) {
            return engineSurfaceTexture
        }
        engineSurfaceTexture = EngineSurfaceTextureBaseSurface(surfaceWidth, surfaceHeight, engineRenderer)
        // A negative init result counts as failure, and the field is cleared so the next call
        // starts fresh.
        if (engineSurfaceTexture!!.init(null, null) < 0) {
            engineSurfaceTexture = null
            return null
        }
        val surfaceTextureRender = VideoRenderEngine.glRenderer.addBaseRender(
            engineSurfaceTexture,
            parent,
            true
        )
        // When attaching to the parent fails, the new surface is released rather than left
        // unattached.
        if (surfaceTextureRender == null) {
            VideoRenderEngine.glRenderer.releaseBaseSurface(engineSurfaceTexture!!)
            engineSurfaceTexture = null
            return null
        }
        // The viewport covers the full logical surface in FIT mode, matching the size the surface
        // was created with.
        engineSurfaceTexture!!.setViewportOnTarget(parent, BaseRender.DisplayMode.FIT, 0, 0, surfaceWidth, surfaceHeight)
        return engineSurfaceTexture
    }

    private fun releaseEmptyEngineSurface() {
        // The field is cleared only when the surface was actually released.
        engineSurfaceTexture = releaseIfEmpty(engineSurfaceTexture)
    }

    private fun releaseIfEmpty(surface: EngineSurfaceTextureBaseSurface?): EngineSurfaceTextureBaseSurface? {
        // Releases the surface only when it holds zero layers; a null or non-empty surface is
        // returned unchanged.
        if (null != surface && 0 == surface.getLayersSize()) {
            VideoRenderEngine.glRenderer.releaseBaseSurface(surface)
            return null
        }
        return surface
    }

    /**
     * Uses the same layout math as showVirtualPK, but applies it to a widget already on screen
     * through changeWidgetLayoutAndDisplayMode, without rebuilding the framebuffer.
     */
    private fun changeScreenSize(
        targetScreenSurface: TargetScreenSurface, virtualWidgetStartX: Float, virtualWidgetStartY: Float, virtualWidgetRangeX: Float,
        virtualWidgetRangeY: Float
    ) {
        val screenW = targetScreenSurface.getWidth()
        val screenH = targetScreenSurface.getHeight()
        var virtualPkLandToLand = false
        if (screenW > screenH) {
            surfaceWidth = 1280
            surfaceHeight = 720
            virtualPkLandToLand = true
            // In landscape the start x is a fraction of the surface width; for example, 0.1 on
            // 1280 gives 128.
            widgetX = (surfaceWidth * virtualWidgetStartX).toInt()
            widgetY = (surfaceHeight * (1 - virtualWidgetStartY) - surfaceHeight * virtualWidgetRangeY).toInt()
            width = (surfaceWidth * virtualWidgetRangeX).toInt()
        } else {
            // In portrait the start x is truncated as given, and the widget spans the whole
            // surface width.
            widgetX = virtualWidgetStartX.toInt()
            widgetY = (surfaceHeight * (1 - virtualWidgetStartY) - surfaceHeight * virtualWidgetRangeY).toInt()
            width = surfaceWidth
        }
        var mode = DisplayMode.FULL
        var layoutWidth = screenW
        var layoutHeight = screenH
        var viewX = 0
        var viewY = 0
        // Compares the height-to-width ratios of the screen and the logical surface. For a
        // 1080x2340 portrait screen against 720x1280, 2.167 > 1.778, so layoutHeight =
        // 1280*1080/720 = 1920 and viewY = (2340-1920)/2 = 210. A 1080x1800 screen (1.667) takes
        // CLIP with the full-screen rect, and equal ratios keep FULL.
        if (screenH / screenW.toFloat() > surfaceHeight / surfaceWidth.toFloat()) {
            // 高度大，拍摄上下黑边
            if (!virtualPkLandToLand) {
                layoutHeight = ((surfaceHeight * screenW).toFloat() / surfaceWidth).toInt()
                viewY = (screenH - layoutHeight) / 2
            } else {
                // 横屏时为左右黑边
                layoutWidth = ((surfaceWidth * screenH).toFloat() / surfaceHeight).toInt()
                viewX = (screenW - layoutWidth) / 2
            }
        } else if (screenH / screenW.toFloat() < surfaceHeight / surfaceWidth.toFloat()) {
            // 宽度大
            mode = DisplayMode.CLIP
        }
        LivingLog.d(TAG, "changeScreenSize screen($viewX, $viewY, $layoutWidth, $layoutHeight)")
        // The rect is in screen pixels and is the area the framebuffer is shown in, using the
        // chosen mode.
        VideoRenderEngine.changeWidgetLayoutAndDisplayMode(this, Rect(viewX, viewY, viewX + layoutWidth, viewY + layoutHeight), targetScreenSurface, mode)

        // Resets the engine surface's viewport to the logical size, which may have changed.
        engineSurfaceTexture?.setViewportOnTarget(framebufferSurface, BaseRender.DisplayMode.FIT, 0, 0, surfaceWidth, surfaceHeight)
    }

    /**
     * Bar renders and their BackgroundBaseRender sources. They are created in createSurface,
     * placed by layoutHealthBars and released in stopVirtualPK.
     */
    private var haemalLRender: BaseRender? = null
    private var haemalRRender: BaseRender? = null
    private var haemalLBackground: BackgroundBaseRender? = null
    private var haemalRBackground: BackgroundBaseRender? = null
    private var angerLRender: BaseRender? = null
    private var angerRRender: BaseRender? = null
    private var angerLBackground: BackgroundBaseRender? = null
    private var angerRBackground: BackgroundBaseRender? = null

    /**
     * Shows or hides the invade video and the invade image together. Does nothing while no
     * framebuffer exists.
     */
    fun setShowInvadeBitmap(isVisible: Boolean) {
        LivingLog.d(TAG, "setShowInvadeBitmap show=$isVisible", Exception("log"))
        VideoRenderEngine.addEngineTask{
            VideoRenderEngine.runInRenderThread{
                if (null != framebufferSurface) {
                    if (invadeVideoSurface != null) {
                        invadeVideoSurface!!.setVisibleOnTarget(framebufferSurface, isVisible)
                    }
                    if (invadeBitmapSurface != null) {
                        invadeBitmapSurface!!.setVisibleOnTarget(framebufferSurface, isVisible)
                    }
                }
            }

        }

    }

    fun setLiveMirror(isMirror: Boolean) {
        // The flag is stored at once, so a framebuffer created later by createSurface picks it up
        // even when none exists now.
        mirrorLive = isMirror
        VideoRenderEngine.runInRenderThread{
            pkInfo?.let {
                if (null != framebufferSurface) {
                    framebufferSurface!!.setMirroredOnTarget(it.targetScreenSurface.screenSurface, mirrorLive)
                    framebufferSurface!!.setMirroredOnTarget(VideoRenderEngine.getSmallVideoSurface().targetSurface, mirrorLive)
                }
            }
        }
    }

    /**
     * Returns false and stores nothing when the config is invalid. Returns false but stores the
     * PKInfo and marks pendingShow when the screen has a zero side. Otherwise it removes the
     * widget, releases the old framebuffer on the render thread and adds the widget again, so the
     * next createSurface builds a fresh one from the new PKInfo.
     */
    fun showVirtualPK(config: String, bgBitmap: Bitmap?, nameBitmap: Bitmap?, haemalBgBitmap: Bitmap?, invadeBitmap: Bitmap?, invadeAnimPath: String?,
                      pKLeftBgColors: FloatArray?, pKRightBgColors: FloatArray?, leftPercent: Float, rightPercent: Float,
                      leftPKAngerBgColors: FloatArray?, rightPKAngerBgColors: FloatArray?, leftPercentAnger: Float, rightPercentAnger: Float,
                      virtualWidgetStartX: Float, virtualWidgetStartY: Float,
                      virtualWidgetRangeX: Float, virtualWidgetRangeY: Float, listener: IGift3DBaseListener, targetScreenSurface: TargetScreenSurface):
        Boolean {
        LivingLog.d(TAG, "showVirtualPK config=$config", Exception("log"))
        // This check runs before pkInfo and the listener are replaced, so the rejection goes to
        // the previous listener.
        if (!MTUtils.isValidString(config)) {
            mVirtual3DLayerListener.onNotify(4096, -1, "")
            return false
        }
        pkInfo = PKInfo(
            config, bgBitmap, nameBitmap, haemalBgBitmap, invadeBitmap, invadeAnimPath, pKLeftBgColors,
            pKRightBgColors, leftPercent, rightPercent, leftPKAngerBgColors, rightPKAngerBgColors,
            leftPercentAnger, rightPercentAnger, virtualWidgetStartX, virtualWidgetStartY, virtualWidgetRangeX,
            virtualWidgetRangeY, targetScreenSurface
        )
        mVirtual3DLayerListener = listener
        if (0 == targetScreenSurface.getWidth() || 0 == targetScreenSurface.getHeight()) {
            LivingLog.d(TAG, "showVirtualPK targetScreenSurface.getWidth() == 0 || targetScreenSurface.getHeight() == 0")
            pendingShow = true
            return false
        }
        // Cleared on the success path so a later resize only relayouts instead of showing again.
        pendingShow = false
        VideoRenderEngine.removeWidget(this, true)
        VideoRenderEngine.runInRenderThread{
            if (null != framebufferSurface) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(framebufferSurface)
                framebufferSurface = null
            }
            // These locals shadow the width and height fields, which is why the widget width below
            // is written as this.width.
            val width = targetScreenSurface.getWidth()
            val height = targetScreenSurface.getHeight()
            var landscape = false
            if (width > height) {
                // 横屏
                surfaceWidth = 1280
                surfaceHeight = 720
                landscape = true
                widgetX = (surfaceWidth * virtualWidgetStartX).toInt()
                widgetY = (surfaceHeight * (1 - virtualWidgetStartY) - surfaceHeight * virtualWidgetRangeY).toInt()
                this.width = (surfaceWidth * virtualWidgetRangeX).toInt()
            } else {
                surfaceWidth = 720
                surfaceHeight = 1280
                widgetX = virtualWidgetStartX.toInt()
                widgetY = (surfaceHeight * (1 - virtualWidgetStartY) - surfaceHeight * virtualWidgetRangeY).toInt()
                this.width = surfaceWidth
            }
            var mode = DisplayMode.FULL
            var layoutWidth = width
            var layoutHeight = height
            var viewX = 0
            var viewY = 0
            if (height / width.toFloat() > surfaceHeight / surfaceWidth.toFloat()) {
                // 高度大，拍摄上下黑边
                if (!landscape) {
                    layoutHeight = ((surfaceHeight * width).toFloat() / surfaceWidth).toInt()
                    viewY = (height - layoutHeight) / 2
                } else {
                    // 横屏时为左右黑边
                    layoutWidth = ((surfaceWidth * height).toFloat() / surfaceHeight).toInt()
                    // Landscape example: a 1920x1200 screen (0.625 > 0.5625) gives layoutWidth =
                    // 1280*1200/720 = 2133 and viewX = (1920-2133)/2 = -106 with integer division.
                    viewX = (width - layoutWidth) / 2
                }
            } else if (height / width.toFloat() < surfaceHeight / surfaceWidth.toFloat()) {
                // 宽度大
                mode = DisplayMode.CLIP
            }
            // Adds the widget with a rect in screen pixels and the display mode chosen above.
            VideoRenderEngine.addWidgetToScreen(this, targetScreenSurface, Rect(viewX, viewY, viewX + layoutWidth, viewY + layoutHeight), mode)
        }
        return true
    }

    /**
     * Each side is replaced: the old surface is released, and a new one is built only when a
     * bitmap is given, so passing null for a side just clears it. New numbers start fully opaque
     * at their base position.
     */
    fun drawDropBloodBitmap(leftDropBloodBitmap: Bitmap?, rightDropBloodBitmap: Bitmap?) {
        val renderer = VideoRenderEngine.glRenderer
        if (renderer == null) {
            return
        }
        VideoRenderEngine.runInRenderThread{
            // First clean up any existing drawing
            if (dropBloodLeftSurface != null) {
                dropBloodLeftSurface?.release()
                dropBloodLeftSurface = null
                dropBloodLeftRender = null
            }

            if (leftDropBloodBitmap != null) {
                dropBloodLeftWidth = leftDropBloodBitmap.width
                dropBloodLeftHeight = leftDropBloodBitmap.height
                // The left number is centered 120 px left of the widget's middle. With widgetX 0,
                // width 720 and a 100-px-wide bitmap, x = 0 + 360 - 120 - 50 = 190, and y =
                // widgetY + 300.
                val leftBloodX = widgetX + width / 2 - dropBloodGap - dropBloodLeftWidth / 2
                val leftBloodY = widgetY + dropBloodBaseY
                dropBloodLeftSurface = BitmapBaseSurface()
                dropBloodLeftSurface?.init(leftDropBloodBitmap, true)
                dropBloodLeftRender = TransparentBaseRender()
                // 掉血数字上屏到 FBO，再由 FBO 整体上屏
                VideoRenderEngine.glRenderer.addBaseRender(
                    dropBloodLeftSurface, dropBloodLeftRender, framebufferSurface, true)
                dropBloodLeftRender?.setAlpha(1f)
                dropBloodLeftSurface?.setViewportOnTarget(framebufferSurface, BaseRender.DisplayMode.FIT, leftBloodX, leftBloodY, dropBloodLeftWidth, dropBloodLeftHeight)
                dropBloodLeftSurface?.setZOrderAtTheTopOfTarget(framebufferSurface)
                dropBloodLeftSurface?.setVisibleOnTarget(framebufferSurface, true)
            }

            // Next clean up any existing drawing
            if (dropBloodRightSurface != null) {
                dropBloodRightSurface?.release()
                dropBloodRightSurface = null
                dropBloodRightRender = null
            }

            if (rightDropBloodBitmap != null) {
                dropBloodRightWidth = rightDropBloodBitmap.width
                dropBloodRightHeight = rightDropBloodBitmap.height
                // The right number mirrors the left one about the middle; for the same sizes, x =
                // 360 + 120 - 50 = 430.
                val rightBloodX = widgetX + width / 2 + dropBloodGap - dropBloodRightWidth / 2
                val rightBloodY = widgetY + dropBloodBaseY
                dropBloodRightSurface = BitmapBaseSurface()
                dropBloodRightSurface?.init(rightDropBloodBitmap, true)
                dropBloodRightRender = TransparentBaseRender()
                // 掉血数字上屏到 FBO，再由 FBO 整体上屏
                VideoRenderEngine.glRenderer.addBaseRender(
                    dropBloodRightSurface, dropBloodRightRender, framebufferSurface, true)
                dropBloodRightRender?.setAlpha(1f)
                dropBloodRightSurface?.setViewportOnTarget(framebufferSurface, BaseRender.DisplayMode.FIT, rightBloodX, rightBloodY, dropBloodRightWidth, dropBloodRightHeight)
                dropBloodRightSurface?.setZOrderAtTheTopOfTarget(framebufferSurface)
                dropBloodRightSurface?.setVisibleOnTarget(framebufferSurface, true)
            }
        }

    }

    /**
     * 掉血数字
     */
    fun updateDropBloodBitmap(const1: Float, const2: Float) {
        // Draws nothing when the renderer is missing; the render-thread block below is not queued.
        val renderer = VideoRenderEngine.glRenderer
        if (renderer == null) {
            return
        }
        VideoRenderEngine.runInRenderThread{
            // Only sides that have a number drawn are moved. Positions are recomputed from widgetX
            // and width, so they follow a relayout.
            if (dropBloodLeftSurface != null && dropBloodLeftRender != null) {
                // const1 is both the alpha and the fall progress. At 1 the number is opaque at its
                // base; at 0.25 its alpha is 0.25 and it sits (20*0.75).toInt() = 15 px further
                // along y.
                val dropBloodY = (dropBloodRange * (1 - const1)).toInt()
                val leftBloodX = widgetX + width / 2 - dropBloodGap - dropBloodLeftWidth / 2
                val leftBloodY = widgetY + dropBloodBaseY

                // 透明度
                dropBloodLeftRender?.setAlpha(const1)
                // 向下移动的距离
                dropBloodLeftSurface?.setViewportOnTarget(framebufferSurface, BaseRender.DisplayMode.FIT, leftBloodX, leftBloodY + dropBloodY, dropBloodLeftWidth, dropBloodLeftHeight)
            }
            if (dropBloodRightSurface != null && dropBloodRightRender != null) {
                val dropBloodY = (dropBloodRange * (1 - const2)).toInt()
                val rightBloodX = widgetX + width / 2 + dropBloodGap - dropBloodRightWidth / 2
                val rightBloodY = widgetY + dropBloodBaseY

                // 透明度
                dropBloodRightRender?.setAlpha(const2)
                // 向下移动的距离
                dropBloodRightSurface?.setViewportOnTarget(framebufferSurface, BaseRender.DisplayMode.FIT, rightBloodX, rightBloodY + dropBloodY, dropBloodRightWidth, dropBloodRightHeight)
            }
        }
    }

    /**
     * With gravity 0 the video is right-aligned and showStartMarginX is its right margin; any
     * other value uses it as a left margin. For a 200x80 video, width 720 and margin 20, gravity 0
     * gives x = widgetX + 500. The video's bottom lands at widgetY + 421 + marginBottom.
     */
    fun showVirtualPKActionName(gravity: Int, showStartMarginX: Int, marginBottom: Int, actionNameVideoPath: String?) {
        VideoRenderEngine.runInRenderThread{
            if (null == framebufferSurface) {
                return@runInRenderThread
            }
            actionNameSurface = VideoBaseSurface()
            actionNameSurface!!.init(actionNameVideoPath, 1, object : VideoBaseSurface.VideoBaseSurfaceListener {
                override fun onFirstFrame() {}
                // Releases the video from the renderer on any state change it reports.
                override fun onVideoStateChanged(videoBaseSurface: VideoBaseSurface, newState: Int, oldState: Int) {
                    VideoRenderEngine.glRenderer.releaseBaseSurface(videoBaseSurface)
                }
            })
            var displayY: Int = widgetY + 421
            var displayX = widgetX
            var x = displayX + showStartMarginX
            // Reads the video's height after init, so the surface must be initialized before this
            // placement.
            val y = displayY - actionNameSurface!!.getSurfaceHeight() + marginBottom
            //靠右
            if (gravity == 0) {
                x = displayX + width - actionNameSurface!!.getSurfaceWidth() - showStartMarginX
            }
            VideoRenderEngine.glRenderer.addBaseRender(actionNameSurface, framebufferSurface, true)
            actionNameSurface!!.setViewportOnTarget(framebufferSurface,
                BaseRender.DisplayMode.FULL, x, y,
                actionNameSurface!!.getSurfaceWidth(), actionNameSurface!!.getSurfaceHeight())
            actionNameSurface!!.setZOrderAtTheTopOfTarget(framebufferSurface)
            actionNameSurface!!.setVisibleOnTarget(framebufferSurface, true)
        }

    }

    /**
     * Bar geometry in logical pixels relative to widgetY. Health bars are 27 tall starting 29
     * above it, and anger bars are 8 tall starting 38 above it; both lie inside the backing strip
     * from 41 above to 1 below widgetY.
     */
    private val haemalBarHeight = 27
    private val haemalBarOffsetY = 29
    private val angerBarHeight = 8
    private val angerBarOffsetY = 38

    /**
     * 入侵高度
     */
    private val invadeBitmapH = 84
    private val invadeBitmapOffsetY = 124
    /**
     * The largest extra offset a fading damage number reaches, at alpha 0.
     */
    private val dropBloodRange = 20

    /**
     * Horizontal distance of each damage number's center from the widget's middle.
     */
    private val dropBloodGap = 120

    /**
     * Vertical offset of the damage numbers below widgetY.
     */
    private val dropBloodBaseY = 300
    private var dropBloodLeftHeight = 0
    private var dropBloodRightHeight = 0

    /**
     * Each side gets at most half the widget width and grows inward from its outer edge. With
     * width 720, leftPercent 0.6 gives a 216-px bar at widgetX, and rightPercent 0.25 gives a
     * 90-px bar starting at widgetX + 630. A width that truncates to 0 hides the bar instead of
     * sizing it to zero. Bars without a source or framebuffer are left untouched.
     */
    private fun layoutHealthBars(pKLeftBgColors: FloatArray, pKRightBgColors: FloatArray, leftPercent: Float, rightPercent: Float,
                                 pKLeftAngerBgColors: FloatArray, pKRightAngerBgColors: FloatArray, leftPercentAnger: Float,
                                 rightPercentAnger: Float) {

        val eachScreenWidth = width / 2

        //左区间width
        val leftWidth = (eachScreenWidth * leftPercent).toInt()
        //右区间width
        val rightWidth = (eachScreenWidth * rightPercent).toInt()
        if (haemalLBackground != null && framebufferSurface != null) {
            // The colors are set before the visibility check, so a hidden bar already has the new
            // colors when it next becomes visible.
            haemalLBackground!!.setPointsAndColors(pKLeftBgColors)

            if (leftWidth > 0) {
                haemalLBackground!!.setVisible(true)
                haemalLBackground!!.setViewport(BaseRender.DisplayMode.FULL, widgetX, widgetY - haemalBarOffsetY, leftWidth, haemalBarHeight)
            } else {
                haemalLBackground!!.setVisible(false)
            }
        }

        if (haemalRBackground != null && framebufferSurface != null) {
            haemalRBackground!!.setPointsAndColors(pKRightBgColors)
            if (rightWidth > 0) {
                haemalRBackground!!.setVisible(true)
                haemalRBackground!!.setViewport(BaseRender.DisplayMode.FULL, width - rightWidth + widgetX, widgetY - haemalBarOffsetY, rightWidth, haemalBarHeight)
            } else {
                haemalRBackground!!.setVisible(false)
            }
        }
        //怒气值
        //左区间width
        val leftWidthAnger = (eachScreenWidth * leftPercentAnger).toInt()
        //右区间width
        val rightWidthAnger = (eachScreenWidth * rightPercentAnger).toInt()
        if (angerLBackground != null && framebufferSurface != null) {
            angerLBackground!!.setPointsAndColors(pKLeftAngerBgColors)
            if (leftWidthAnger > 0) {
                angerLBackground!!.setVisible(true)
                angerLBackground!!.setViewport(BaseRender.DisplayMode.FULL, widgetX, widgetY - angerBarOffsetY, leftWidthAnger, angerBarHeight)
            } else {
                angerLBackground!!.setVisible(false)
            }
        }
        if (angerRBackground != null && framebufferSurface != null) {
            angerRBackground!!.setPointsAndColors(pKRightAngerBgColors)

            if (rightWidthAnger > 0) {
                angerRBackground!!.setVisible(true)
                angerRBackground!!.setViewport(BaseRender.DisplayMode.FULL, width - rightWidthAnger + widgetX, widgetY - angerBarOffsetY, rightWidthAnger, angerBarHeight)
            } else {
                angerRBackground!!.setVisible(false)
            }
        }
    }

    /**
     * Holds showVirtualPK's arguments in the same order, so resize can replay the call and
     * createSurface can rebuild. px, py, pwidth and pheight are the start and range fractions, and
     * haemalVL, haemalVR, angerVL and angerVR are the bar fill fractions.
     */
    class PKInfo(
        var config: String,
        var bgBitmap: Bitmap?,
        var nameBitmap: Bitmap?,
        var haemalBg: Bitmap?,
        var invadeBitmap: Bitmap?,
        var invadeAnimPath: String?,
        var haemalL: FloatArray?,
        var haemalR: FloatArray?,
        var haemalVL: Float,
        var haemalVR: Float,
        var angerL: FloatArray?,
        var angerR: FloatArray?,
        var angerVL: Float,
        var angerVR: Float,
        var px: Float,
        var py: Float,
        var pwidth: Float,
        var pheight: Float,
        var targetScreenSurface: TargetScreenSurface
    )

    companion object {
        val TAG = "VirtualPKWidget"
    }
}

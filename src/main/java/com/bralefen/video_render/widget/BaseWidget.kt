/*
 * Holds the state and default behavior that every render widget shares: output flags for live
 * stream and small video, a transparency flag, a priority, a z-order and the attached target
 * screen surface. Subclasses supply getSurface and may add effect surfaces through getSurfaces.
 * Visibility, display mode and viewport queries all act on those surfaces through
 * VideoRenderEngine. Z-order and priority changes are reported to the engine, and createSurface
 * and onDestroy add the widget to the engine's widget cache and remove it.
 */
package com.bralefen.video_render.widget

import android.graphics.Rect
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BaseSurface
import com.bribenor.SourceBaseSurface

abstract class BaseWidget(showInSmallVideo: Boolean, showInLiveStream: Boolean, transparent: Boolean) : IWidget {

    /**
     * Priority stored by setPriority and returned by getState; kept apart from zOrder2.
     */
    private var layer = 0
    /**
     * Open so subclasses can replace it with a property set from their constructor; getZOrder and
     * setZOrder use whichever override is in effect.
     */
    protected open var zOrder2 = 0
    /**
     * Written by setVisible(Boolean) and read back by isActive; starts false.
     */
    private var enabled = false
    private var showInLiveStream: Boolean = false
    private var showInSmallVideo: Boolean = false
    private var transparent: Boolean = false

    companion object {
        const val TAG = "BaseWidget"
    }

    /**
     * The constructor parameters shadow these fields, so their values are copied here; the setters
     * can change them later.
     */
    init {
        this.transparent = transparent
        this.showInLiveStream = showInLiveStream
        this.showInSmallVideo = showInSmallVideo
    }

    fun isLiveStreamEnabled(): Boolean {
        return showInLiveStream
    }

    fun isSmallVideoEnabled(): Boolean {
        return showInSmallVideo
    }

    fun setShowInLiveStream(showInLiveStream: Boolean) {
        this.showInLiveStream = showInLiveStream
    }

    fun setShowInSmallVideo(showInSmallVideo: Boolean) {
        this.showInSmallVideo = showInSmallVideo
    }

    private var targetScreenSurface: TargetScreenSurface? = null

    override fun attachTarget(targetScreenSurface: TargetScreenSurface) {
        this.targetScreenSurface = targetScreenSurface
    }

    override fun getTargetScreenSurface(): TargetScreenSurface? = targetScreenSurface

    /**
     * Subclass overrides call this to register the widget in the engine's cache; it reports true
     * in every case.
     */
    override fun createSurface(): Boolean {
        VideoRenderEngine.addCachedWidget(this)
        return true
    }

    override fun setVisible(value: Boolean) {
        enabled = value
    }

    /**
     * With no effect surfaces by default, the effect loops in draw and setVisible do nothing
     * unless a subclass overrides this.
     */
    override fun getSurfaces(): Array<SourceBaseSurface?>? {
        return null
    }

    override fun resize(targetScreenSurface: TargetScreenSurface, newWidth: Int, newHeight: Int): Boolean {
        return false
    }

    /**
     * The field is updated before the engine is notified, so the engine reads the new z-order.
     */
    override fun setZOrder(newZorder: Int) {
        zOrder2 = newZorder
        VideoRenderEngine.onWidgetZorderChanged(this)
    }

    override fun getZOrder(): Int {
        return zOrder2
    }

    /**
     * Also notifies the engine, the same way a z-order change does.
     */
    override fun setPriority(value: Int) {
        layer = value
        VideoRenderEngine.onWidgetZorderChanged(this)
    }

    override fun onDestroy() {
        VideoRenderEngine.removeCachedWidget(this, false)
    }

    override fun isActive(): Boolean {
        return enabled
    }

    override fun isReady(): Boolean {
        return showInSmallVideo
    }

    override fun getState(): Int {
        return layer
    }

    override fun isEnabled(): Boolean {
        return showInLiveStream
    }

    override fun setMuted(muted: Boolean) {
        transparent = muted
    }

    override fun isVisible(): Boolean {
        return transparent
    }

    override fun reset() {
    }

    override fun setAudioMode(audioMode: Boolean) {

    }

    /**
     * Logs, then posts an engine task that in turn runs on the render thread, so the surface
     * changes happen after this returns. Only the given target is changed, plus the effect
     * surfaces when incluceEffect is true.
     */
    override fun draw(target: BaseSurface?, visible: Boolean, incluceEffect: Boolean) {
        LivingLog.log(TAG, "setVisibleOnTarget target=$target visible=$visible incluceEffect=$incluceEffect  this=$this")
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                getSurface()?.setVisibleOnTarget(target, visible)
                if (incluceEffect) {
                    getSurfaces()?.forEach {
                        it?.setVisibleOnTarget(target, visible)
                    }
                }
            }
        }
    }

    /**
     * Unlike draw, this applies visibility to the target's base surface and also to base surfaces
     * made from the engine's live and small-video surfaces when those flags are set. The flags are
     * read on the render thread, so a setter called before the task runs still takes effect.
     */
    fun setVisible(target: TargetScreenSurface, visible: Boolean, incluceEffect: Boolean) {
        LivingLog.log(TAG, "setVisable target=$target visible=$visible incluceEffect=$incluceEffect  this=$this")
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                // Besides the given target, mirror visibility onto the live stream and small video outputs when enabled
                getSurface()?.let {
                    it.setVisibleOnTarget(target.getBaseSurface(), visible)
                    if (isLiveStreamEnabled()) {
                        it.setVisibleOnTarget(VideoRenderEngine.getLiveSurface().createBaseSurface(), visible)
                    }
                    if (isSmallVideoEnabled()) {
                        it.setVisibleOnTarget(VideoRenderEngine.getSmallVideoSurface().createBaseSurface(), visible)
                    }
                }
                if (incluceEffect) {
                    getSurfaces()?.forEach { effectSurface ->
                        effectSurface?.setVisibleOnTarget(target.getBaseSurface(), visible)
                        if (isLiveStreamEnabled()) {
                            effectSurface?.setVisibleOnTarget(VideoRenderEngine.getLiveSurface().createBaseSurface(), visible)
                        }
                        if (isSmallVideoEnabled()) {
                            effectSurface?.setVisibleOnTarget(VideoRenderEngine.getSmallVideoSurface().createBaseSurface(), visible)
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the main surface's render for this target and converts its display mode. If there
     * is no surface, or no render for this target, it falls back to CLIP.
     */
    override fun getDisplayMode(targetScreenSurface: TargetScreenSurface): DisplayMode {
        return getSurface()?.getTargetRender(targetScreenSurface.getBaseSurface())?.let { VideoRenderEngine.fromRenderDisplayMode(it.displayMode) }
                ?: return DisplayMode.CLIP
    }

    override fun layout(targetScreenSurface: TargetScreenSurface, viewLayout: Rect, mode: DisplayMode) {

    }

    /**
     * Builds a rect from the render's viewport origin and size, then flips it vertically against
     * the target height. For example, x=10, y=20, width 100 and height 50 give Rect(10,20,110,70)
     * before the flip. If there is no surface or no render, it returns an empty Rect.
     */
    fun getViewportRect(targetScreenSurface: TargetScreenSurface): Rect {
        return getSurface()?.getTargetRender(targetScreenSurface.getBaseSurface())?.let { surfaceTargetRender ->
            VideoRenderEngine.flipRectY(Rect(surfaceTargetRender.viewportX, surfaceTargetRender.viewportY, surfaceTargetRender.viewportX + surfaceTargetRender.viewportWidth, surfaceTargetRender.viewportY + surfaceTargetRender.viewportHeight), targetScreenSurface.getHeight())
        } ?: Rect()
    }
}

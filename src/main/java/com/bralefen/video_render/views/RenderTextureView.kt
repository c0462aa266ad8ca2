/*
 * A TextureView counterpart to RenderSurfaceView that binds an engine screen surface to the view
 * and forwards the view's texture and size to VideoRenderEngine. Unless the engine is disabled,
 * each constructor installs TextureCallback as the surface texture listener and creates the engine
 * surface; otherwise it only builds a TargetScreenSurface. Attach and detach recreate and destroy
 * that surface, with isAttached suppressing recreation on the first attach. initLayout keeps the
 * engine's size in step with layout.
 */
package com.bralefen.video_render.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import androidx.annotation.RequiresApi
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.utils.RenderUtils

open class RenderTextureView : TextureView {
    /**
     * The view is non-opaque so content behind it shows through transparent pixels. Unlike
     * RenderSurfaceView, these constructors don't call setRenderEnabled(true).
     */
    constructor(context: Context) : super(context) {
        isOpaque = false
        if (!RenderUtils.isEngineDisabled()) {
            // textureCallback is already set here because property initializers run before a
            // secondary constructor body.
            surfaceTextureListener = textureCallback
            targetSurface = VideoRenderEngine.createScreenSurface(
                "RenderTextureView-$id",
                { }
            )
        } else {
            targetSurface = TargetScreenSurface("RenderTextureView-$id")
        }
        // Stops the first onAttachedToWindow from recreating the surface just created.
        isAttached = true
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        isOpaque = false
        if (!RenderUtils.isEngineDisabled()) {
            surfaceTextureListener = textureCallback
            targetSurface = VideoRenderEngine.createScreenSurface(
                "RenderTextureView-$id",
                { }
            )
        } else {
            targetSurface = TargetScreenSurface("RenderTextureView-$id")
        }
        isAttached = true
        initLayout()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        isOpaque = false
        if (!RenderUtils.isEngineDisabled()) {
            surfaceTextureListener = textureCallback
            targetSurface = VideoRenderEngine.createScreenSurface(
                "RenderTextureView-$id",
                { }
            )
        } else {
            targetSurface = TargetScreenSurface("RenderTextureView-$id")
        }
        isAttached = true
        initLayout()
    }

    @RequiresApi(21)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        isOpaque = false
        if (!RenderUtils.isEngineDisabled()) {
            surfaceTextureListener = textureCallback
            targetSurface = VideoRenderEngine.createScreenSurface(
                "RenderTextureView-$id",
                { }
            )
        } else {
            targetSurface = TargetScreenSurface("RenderTextureView-$id")
        }
        isAttached = true
        initLayout()
    }

    val targetSurface: TargetScreenSurface

    private var viewCache: HashMap<Int, View?>? = null
    var isAttached = false
    var textureCallback = TextureCallback(this)
    val viewRect: Rect
        get() = Rect(0, 0, width, height)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skips only the first attach. onDetachedFromWindow resets the flag, so later attaches
        // recreate the destroyed surface.
        if (isAttached) {
            return
        }
        VideoRenderEngine.recreateScreenSurface(
            targetSurface,
            { }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VideoRenderEngine.destroyScreenSurface(targetSurface)
        isAttached = false
    }

    fun setRenderEnabled(enabled: Boolean) {
        targetSurface.setRenderEnabled(enabled)
    }

    fun initLayout() {
        LivingLog.log(
            "RenderView",
            measuredWidth.toString() + "-" + measuredHeight + " : " + width + "-" + height
        )
        // measuredWidth and measuredHeight are still 0 before the first measure, so the engine
        // first sees 0x0 until the listener reports real bounds.
        VideoRenderEngine.setScreenSurfaceSize(targetSurface, measuredWidth, measuredHeight)
        addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            LivingLog.log(
                "RenderView",
                "addOnLayoutChangeListener $right-$left  $bottom-$top"
            )
            // Width and height are differences of the bounds, so right 720 minus left 0 gives a
            // width of 720.
            VideoRenderEngine.setScreenSurfaceSize(
                targetSurface,
                right - left,
                bottom - top
            )
        }
    }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // Null entries are stored too but still trigger a fresh findViewById, so in effect only
        // views that were found stay cached.
        if (view == null) {
            view = this.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        // Cached views are returned until this runs, because findCachedView never revalidates an
        // entry it holds.
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}

/*
 * A SurfaceView that registers its own screen surface with VideoRenderEngine and keeps the
 * engine's surface handle and size in step with the view. Each constructor either creates an
 * engine surface and hooks SurfaceCallback to the holder, or, when the engine is disabled, builds
 * a bare TargetScreenSurface with no callback. The holder callback hands the drawing surface to
 * the engine and the layout listener from initLayout reports size. Detach destroys the engine
 * surface and a later attach recreates it, with isAttached skipping recreation on the first
 * attach.
 */
package com.bralefen.video_render.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import androidx.annotation.RequiresApi
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.utils.RenderUtils

open class RenderSurfaceView : SurfaceView {
    /**
     * All four constructors run this same body. Property initializers, including surfaceCallback,
     * have already run before it, so the callback is ready to register. The surface name uses
     * whatever id the view has at this point.
     */
    constructor(context: Context?) : super(context) {
        if (!RenderUtils.isEngineDisabled()) {
            holder.addCallback(surfaceCallback)
            targetSurface = VideoRenderEngine.createScreenSurface(
                "surfaceview-$id",
                { }
            )
            targetSurface.setRenderEnabled(true)
        } else {
            targetSurface = TargetScreenSurface("surfaceview-$id")
        }
        // Marks the view as attached so the first onAttachedToWindow doesn't recreate the surface
        // just created here.
        isAttached = true
        initLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        if (!RenderUtils.isEngineDisabled()) {
            holder.addCallback(surfaceCallback)
            targetSurface = VideoRenderEngine.createScreenSurface(
                "surfaceview-$id",
                { }
            )
            targetSurface.setRenderEnabled(true)
        } else {
            targetSurface = TargetScreenSurface("surfaceview-$id")
        }
        isAttached = true
        initLayout()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        if (!RenderUtils.isEngineDisabled()) {
            holder.addCallback(surfaceCallback)
            targetSurface = VideoRenderEngine.createScreenSurface(
                "surfaceview-$id",
                { }
            )
            targetSurface.setRenderEnabled(true)
        } else {
            targetSurface = TargetScreenSurface("surfaceview-$id")
        }
        isAttached = true
        initLayout()
    }

    @RequiresApi(21)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        if (!RenderUtils.isEngineDisabled()) {
            holder.addCallback(surfaceCallback)
            targetSurface = VideoRenderEngine.createScreenSurface(
                "surfaceview-$id",
                { }
            )
            targetSurface.setRenderEnabled(true)
        } else {
            targetSurface = TargetScreenSurface("surfaceview-$id")
        }
        isAttached = true
        initLayout()
    }

    val targetSurface: TargetScreenSurface

    private var viewCache: HashMap<Int, View?>? = null
    var isAttached = false
    var surfaceCallback = SurfaceCallback(this)
    val viewRect: Rect
        get() = Rect(0, 0, width, height)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is true only on the first attach after construction; once onDetachedFromWindow
        // clears it, a re-attach recreates the surface destroyed there.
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
        // Runs in both modes, including when the surface was built directly rather than through
        // the engine.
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
        // No measure pass has run during construction, so this reports 0x0 until the layout
        // listener below supplies real bounds.
        VideoRenderEngine.setScreenSurfaceSize(targetSurface, measuredWidth, measuredHeight)
        addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            LivingLog.log(
                "RenderView",
                "addOnLayoutChangeListener $right-$left  $bottom-$top"
            )
            // The size comes from layout bounds, so left 0, right 1080, top 0 and bottom 1920
            // report 1080x1920.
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
        // A stored null also falls through here, so an id that isn't found is searched again on
        // every call.
        if (view == null) {
            view = this.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}

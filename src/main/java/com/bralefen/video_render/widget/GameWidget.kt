/*
 * Draws a set of decoded image files onto an offscreen framebuffer of faceDetWidth ×
 * faceDetHeight, and that framebuffer is the surface this widget supplies to the engine.
 * createSurface builds the framebuffer once, with a transparent background and mirroring on the
 * live and small-video targets. updateGameBitmaps then works on the render thread: it decodes each
 * file once into a cached bitmap surface and places one render per bean on the framebuffer. New
 * renders are only created while the framebuffer exists. clearGameBitmaps and onDestroy free the
 * cached bitmap surfaces, and releaseSurface frees the framebuffer.
 */
package com.bralefen.video_render.widget

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.bralefen.info.BitmapBean
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BitmapBaseSurface
import com.bribenor.FramebufferBaseSurface
import com.bribenor.SourceBaseSurface
import com.bribenor.SquareTexturesBaseRender

class GameWidget(zOrder: Int, isLiveMirror: Boolean, val faceDetWidth: Int, val faceDetHeight: Int): BaseWidget(true, true, true) {

    companion object {
        protected val TAG = GameWidget::class.java.simpleName
    }

    private var zOrder5: Int = zOrder
    private var framebufferSurface: FramebufferBaseSurface? = null
    var liveMirror:Boolean = isLiveMirror //是否直播端的镜像
    /**
     * Reads and writes zOrder5, which starts from the constructor's zOrder.
     */
    override var zOrder2: Int
        get() = zOrder5
        set(value) {
            zOrder5 = value
        }
    /**
     * Keyed by file path, so beans that share a path share one decoded surface.
     */
    private val bitmapSurfaces: HashMap<String, BitmapBaseSurface>? = HashMap()
    /**
     * Keyed by id joined with url, e.g. id "3" and url "/a.png" give "3/a.png", so each bean gets
     * its own placement even when images repeat.
     */
    private val renders: HashMap<String, SquareTexturesBaseRender>? = HashMap()

    fun clearGameBitmaps() {
        // The release and the clear both run on the render thread, where the GL objects live; the
        // renders map is left as it is.
        VideoRenderEngine.runInRenderThread {
            bitmapSurfaces?.let { map->
                for ((k, v) in map) {
                    v?.let {
                        VideoRenderEngine.glRenderer.releaseBaseSurface(it)
                    }
                }
                map.clear()
            }
        }
    }

    fun updateGameBitmaps(bitmapBeans: List<BitmapBean>?) {
        bitmapBeans?.let { beans->
            if (beans.isNullOrEmpty()) return
            // The task is posted to the engine first and then hops to the render thread, where
            // every GL call below runs.
            VideoRenderEngine.postEngineTask {
                VideoRenderEngine.runInRenderThread {
                    // Every cached render is released before beans are placed again; a key is
                    // overwritten only when a new render is created below.
                    renders?.forEach { entry ->
                        entry.value?.release()
                    }
                    beans?.forEach { bean ->
                        bean?.let { bean ->
                            if (TextUtils.isEmpty(bean.url)) return@forEach
                            var bitmapSurface: BitmapBaseSurface? = bitmapSurfaces?.get(bean.url)
                            var render: SquareTexturesBaseRender? = renders?.get(bean.id + bean.url)
                            if (bitmapSurface == null) {
                                // A file that fails to decode skips only that bean; later beans
                                // in the list are still placed.
                                val bmp = BitmapFactory.decodeFile(bean.url) ?: return@forEach
                                bitmapSurface = BitmapBaseSurface()
                                bitmapSurface?.init(bmp, true)
                                bitmapSurfaces?.put(bean.url, bitmapSurface)
                            }
                            // Without a framebuffer no render is created, and only a render
                            // already cached under this key is positioned.
                            framebufferSurface?.let {
                                render = VideoRenderEngine.glRenderer.addBaseRender(bitmapSurface, it, true) as SquareTexturesBaseRender
                            }
                            render?.let { renders?.put(bean.id + bean.url, it) }
                            render?.apply {
                                // The y position is inverted against faceDetHeight, e.g. height
                                // 640 and bean.y 100 give an anchor y of 540.
                                setAnchorOnTarget(bean.x * 1, (faceDetHeight - bean.y) * 1)
                                setSizeOnTarget(bean.width, bean.height)
                                setRotateOnTarget(bean.rotate)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun createSurface(): Boolean {
        val ret = super.createSurface()
        if (framebufferSurface == null) {
            framebufferSurface = FramebufferBaseSurface()
            framebufferSurface?.run {
                init(null, faceDetWidth * 1, faceDetHeight * 1)
                setBackgroundColor(0.0f, 0.0f, 0.0f, 0.0f)
                // Mirroring is set only when the framebuffer is first built, so a later change to
                // liveMirror is not applied to an existing framebuffer.
                setMirroredOnTarget(VideoRenderEngine.liveSurface.targetSurface, liveMirror)
                setMirroredOnTarget(VideoRenderEngine.smallVideoSurface.targetSurface, liveMirror)
            }
        }
        return ret
    }

    override fun getSurface(): SourceBaseSurface? {
        return framebufferSurface
    }

    override fun onDestroy() {
        // This release runs on the calling thread, unlike clearGameBitmaps, which moves the work
        // to the render thread.
        bitmapSurfaces?.let { map->
            for ((k, v) in map) {
                v?.let {
                    VideoRenderEngine.glRenderer.releaseBaseSurface(it)
                }
            }
            map.clear()
        }
        renders?.clear()
        super.onDestroy()
    }

    override fun releaseSurface() {
        framebufferSurface?.let {
            VideoRenderEngine.glRenderer.releaseBaseSurface(it)
        }
        // Cleared so the next createSurface builds a fresh framebuffer.
        framebufferSurface = null
    }

}

/*
 * Shows a frame animation in an image view inside the virtual view tree, fetching its frames by
 * URL through ProomFrameDownloader. Updates, new url values and visibility changes all lead to
 * either loadFrame or stopAnimation. loadFrame reuses cached frames or starts a download sized
 * from the layout bean, while stopAnimation stops playback, hides the image and forgets the cached
 * frames. The active flag links the two: loadFrame clears it and stopAnimation sets it, so a
 * download that completes after a stop is dropped. A result is also dropped if the url changed
 * while it was loading.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bralefen.proom.ProomFrameDownloader
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.views.VisibleSimpleDraweeView
import com.bralefen.proom.views.ViewVisibleListener
import com.bralefen.proom.virtualview.props.ProomDyFrameProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import org.json.JSONObject

class ProomKeyFrameView private constructor(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyFrameProps>(layoutManager) {
    companion object {
        const val TYPE_KEYFRAME = "keyframe"
        const val TAG = "ProomKeyFrameView"
        /**
         * Instances come from this factory because the constructor is private; setup runs before
         * bindData.
         */
        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyFrameProps, parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomKeyFrameView {
            val view = ProomKeyFrameView(layoutManager)
            view.setup(context, props, parentView)
            view.bindData(props.data)
            return view
        }
    }

    /**
     * Frames from the last accepted download; loadFrame compares its url with the current one to
     * skip a new download, and stopAnimation clears it.
     */
    private var frameInfo: ProomFrameDownloader.ProomFrameInfo? = null
    private var imageView: VisibleSimpleDraweeView? = null
    private var animation: AnimationDrawable? = null
    // true while playback is stopped; download results arriving then are dropped
    @Volatile
    private var active = true
    override fun markInitialized() {
        super.markInitialized()
        // The view begins in the stopped state, with the image hidden and active set, so no
        // download result is shown until loadFrame runs.
        stopAnimation()
    }

    override fun onUpdated() {
        if (viewRef?.isShown == true) {
            loadFrame()
        } else {
            stopAnimation()
        }
    }

    override fun applyJsonProps(rootView: ProomRootView, pObj: JSONObject) {
        super.applyJsonProps(rootView, pObj)
        // Unlike applyProperty, this reloads even when the url is unchanged; an empty url makes
        // loadFrame return at once, leaving the current state.
        if (pObj.has("url")) {
            layoutProps.url = pObj.optString("url", "")
            if (viewRef?.isShown == true) {
                loadFrame()
            } else {
                stopAnimation()
            }
        }
    }

    override fun applyProperty(prop: String, value: String?) {
        super.applyProperty(prop, value)
        if (prop == "url") {
            // A null or unchanged url is ignored, so setting the same url again neither restarts
            // nor stops playback.
            if (value != null && !TextUtils.equals(layoutProps.url, value)) {
                layoutProps.url = value
                if (viewRef?.isShown == true) {
                    loadFrame()
                } else {
                    stopAnimation()
                }
            }
        }
    }

    override fun initView(context: Context, props: ProomDyFrameProps, parentView: ProomViewGroup<*>?) {
        // The image stays hidden until showFrame gets a drawable from downloaded frames.
        imageView?.visibility = View.GONE
    }

    private fun showFrame(frameInfo: ProomFrameDownloader.ProomFrameInfo?) {
        if (frameInfo == null) {
            return
        }
        // The field is replaced even when createDrawable returns null, so startAnimation then has
        // nothing to start and the image stays hidden.
        animation = frameInfo.createDrawable()
        if (animation == null) {
            return
        }
        imageView?.visibility = View.VISIBLE
        imageView?.setImageDrawable(animation)
    }

    private fun startAnimation() {
        val animation = animation ?: return
        if (!animation.isRunning) {
            animation.start()
        }
    }

    fun loadFrame() {
        if (TextUtils.isEmpty(layoutProps.url)) {
            return
        }
        // Cleared before the cache check so that any stop from here on marks a pending download
        // result as stale.
        active = false
        val frameInfo = frameInfo
        if (frameInfo != null && TextUtils.equals(layoutProps.url, frameInfo.url)) {
            startAnimation()
            return
        }
        val requestedUrl = layoutProps.url
        // Width and height fall back to 0 when no layout bean is set.
        ProomFrameDownloader.getInstance().download(ProomFrameDownloader.FrameDownloadInfo(layoutProps.layoutBean?.width
                ?: 0, layoutProps.layoutBean?.height ?: 0, layoutProps.url, false), object : ProomFrameDownloader.ProomFrameDownloaderListern {
            override fun onFailed() {
                stopAnimation()
            }

            override fun onSuccess(frameInfo: ProomFrameDownloader.ProomFrameInfo) {
                Log.i(TAG, "${layoutProps.id}, 播放动态图")
                // Example: loadFrame runs for url A, then the url becomes B before A finishes; A's
                // result fails the url check and is dropped. A stopAnimation in between sets
                // active and drops it as well.
                if (active || !TextUtils.equals(requestedUrl, layoutProps.url)) {
                    return
                }
                this@ProomKeyFrameView.frameInfo = frameInfo
                showFrame(frameInfo)
                // The frames are attached to the image either way, but playback starts only while
                // the view is on screen.
                if (viewRef?.isShown == true) {
                    startAnimation()
                }
            }
        })
    }

    fun stopAnimation() {
        animation?.stop()
        imageView?.visibility = View.GONE
        active = true
        // With the cache cleared, the next loadFrame downloads the frames again.
        frameInfo = null
    }

    override fun createView(context: Context): View? {
        imageView = VisibleSimpleDraweeView(context)
        imageView?.setVisibleListener(object : ViewVisibleListener {
            override fun onVisibleChanged(changed: Boolean) {
                // changed carries the new visibility; playback also stops when layoutProps marks
                // the view as not VISIBLE.
                if (changed && layoutProps.visibility == View.VISIBLE) {
                    loadFrame()
                } else {
                    stopAnimation()
                }
            }
        })
        return imageView
    }
}

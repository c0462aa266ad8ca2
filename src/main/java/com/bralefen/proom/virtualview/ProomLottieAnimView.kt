/*
 * Plays a Lottie animation whose JSON is downloaded from a URL, saved to disk and parsed into a
 * composition before being shown. Playback follows visibility: onUpdated, applyJsonProps,
 * applyProperty and the view's visible listener call playAnim when the view is shown and stopAnim
 * otherwise. playAnim compares lastUrl with the current url and either starts playback on the main
 * thread or starts a download first. The playing flag and isAnimating together keep repeated start
 * and stop calls from acting twice. show() adds an update listener that hides the view and stops
 * playback once a pass ends.
 */
package com.bralefen.proom.virtualview

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.bralefen.network.download.CommonDownloadInfo
import com.bralefen.network.download.MultiDownloadManager
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.views.VisibleLottieAnimationView
import com.bralefen.proom.virtualview.props.ProomDyLottieAnimProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.MD5Util
import org.json.JSONObject
import java.io.File

open class ProomLottieAnimView(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyLottieAnimProps>(layoutManager) {
    private lateinit var mLottieView: VisibleLottieAnimationView
    private val updateListener = object: ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            // Once a pass reports fraction 1 the view is hidden and playback cancelled, so each
            // show() gives one visible run.
            if (animation!!.animatedFraction>=1f) {
                mLottieView.visibility = View.GONE
                stopAnim()
                hidden = false
            }
        }
    }
    /**
     * Set true only in startAnim and false only in stopAnim; both methods check it together with
     * isAnimating.
     */
    private var playing = false
    /**
     * Holds props.loop; it picks the repeat count in initView and is passed along when the
     * animation starts.
     */
    private var reverse = false
    override fun createView(context: Context): View {
        mLottieView = VisibleLottieAnimationView(context)
        mLottieView.setVisibleListener { visible ->
            onVisibilityChanged(visible)
        }
        return mLottieView
    }

    /**
     * Set when a download begins, not when it succeeds; cleared on a failed download so the next
     * playAnim downloads again.
     */
    private var lastUrl:String? = null

    override fun markInitialized() {
        super.markInitialized()
        // Cancels any playback that setup may have started.
        stopAnim()
    }

    override fun onUpdated() {
        super.onUpdated()
        if (viewRef?.isShown == true) {
            playAnim()
        } else {
            stopAnim()
        }
    }

    override fun applyJsonProps(rootView: ProomRootView,pObj: JSONObject) {
        super.applyJsonProps(rootView,pObj)
        // Only reacts when the JSON carries a url key; the new url differs from lastUrl, so
        // playAnim downloads it.
        if(pObj.has("url")) {
            layoutProps.url = pObj.optString("url","")
            stopAnim()
            mLottieView.pauseAnimation()
            if (viewRef?.isShown == true) {
                playAnim()
            }
        }
    }

    override fun applyProperty(prop:String,value:String?) {
        super.applyProperty(prop, value)
        // Null or unchanged values are ignored, so setting the same url again does not restart
        // playback; unlike applyJsonProps this path does not stop the running animation first.
        if (TextUtils.equals(prop,"url")&&value!=null&&!TextUtils.equals(layoutProps.url,value)) {
            layoutProps.url = value
            if (viewRef?.isShown == true) {
                playAnim()
            }

        }
    }

    override fun initView(context: Context,props: ProomDyLottieAnimProps,parentView:ProomViewGroup<*>?) {
        reverse = props.loop
        // A looping prop repeats forever; otherwise the repeat count is 1.
        mLottieView.setRepeatCount(if (reverse) ValueAnimator.INFINITE else 1)
    }

    /**
     * When false, visibility changes no longer start or stop playback, but ready2 is still
     * updated.
     */
    private var handleVisible:Boolean = true

    fun setHandleVisible(handle: Boolean) {
        handleVisible = handle
    }

    private var hidden = false

    /**
     * For example, if lastUrl equals "a.json" and the url is still "a.json", startAnim is posted
     * to the main thread; after the url changes to "b.json" the file is downloaded first.
     */
    fun playAnim() {
        if (TextUtils.equals(lastUrl,layoutProps.url)) {
            ThreadUtils.runOnMainThread {
                startAnim()
            }
        } else {
            downloadAnim()
        }
    }

    fun show(ishide:Boolean) {
        hidden = ishide
        mLottieView.visibility = View.VISIBLE
        // Removing the listener before adding it keeps repeated show() calls from attaching it
        // twice.
        mLottieView.removeUpdateListener(updateListener)
        mLottieView.addAnimatorUpdateListener(updateListener)
        playAnim()
    }

    protected fun stopAnim() {
        // Cancels only when this class started the animation and it is still running.
        if (playing&&mLottieView.isAnimating()) {
            mLottieView.cancelAnimation()
            playing = false
        }
    }

    /**
     * Mirrors the last visibility report from the view.
     */
    private var ready2: Boolean = false

    fun getAnimConfig(): ProomDyLottieAnimProps = layoutProps

    fun isReady2(): Boolean {
        return ready2
    }

    fun setReady2(ready: Boolean) {
        this.ready2 = ready
    }

    private fun onVisibilityChanged(visible: Boolean) {
        if (handleVisible) {
            // Plays only when the view reports visible and the props also mark it VISIBLE.
            if (visible&&layoutProps.visibility==View.VISIBLE) {
                playAnim()
            } else {
                stopAnim()
            }
        }
        setReady2(visible)
    }

    private fun startAnim() {
        // The guard skips starting again while the animation already runs; progress is reset so
        // each start begins at the first frame.
        if (this::mLottieView.isInitialized&&!mLottieView.isAnimating()&&!playing) {
            mLottieView.setProgress(0.0f)
            mLottieView.playAnimation()
            mLottieView.loop(reverse)
            playing = true
        }
    }

    private fun downloadAnim() {
        if (!TextUtils.isEmpty(layoutProps.url)) {
            lastUrl = layoutProps.url
            val url = layoutProps.url
            if (TextUtils.isEmpty(url)) {
                return
            }
            // Example: the url maps to root/lottie/<md5 of url>.json, so the same URL always uses
            // the same file path.
            val filePath = FileUtilsLite.getRootPath() + File.separator + LOTTIE_DIR + File.separator + MD5Util.md5(url)+".json"
            val requestUrl = url
            MultiDownloadManager.getInstance().download(CommonDownloadInfo(url, filePath), object : MultiDownloadManager.MultiDownloadListener {
                override fun onAsyncLoadSuccess(url: String?, file: File?) {
                    file?.let {
                        val json = FileUtilsLite.readFileToString(file.absolutePath)
                        if (TextUtils.isEmpty(json)) {
                            return
                        }
                        // The key is derived from the JSON content, so identical files from
                        // different URLs share one cached composition.
                        val cacheKey = "lottie_cache_" + json!!.hashCode()
                        val lottieListener = object : LottieListener<LottieComposition?> {
                            override fun onResult(result: LottieComposition?) {
                                // The composition is applied on the main thread. It is skipped
                                // when null, when isReady is already true, or when the URL changed.
                                if (result != null && !ready && TextUtils.equals(requestUrl, layoutProps.url)) {
                                    ThreadUtils.runOnMainThread {
                                        mLottieView.setComposition(result)
                                        if (mLottieView.isShown) {
                                            startAnim()
                                        }
                                    }
                                }
                            }
                        }
                        val task: LottieTask<LottieComposition?>? = LottieCompositionFactory.fromJsonString(
                            json,
                            cacheKey
                        )
                        task?.addListener(lottieListener)
                    }
                }

                // A failed download leaves the view empty and clears lastUrl so a later playAnim retries.
                override fun onAsyncLoadFailed(url: String?) {
                    ThreadUtils.runOnMainThread {
                        // Clears lastUrl only if no newer URL replaced it while this request was
                        // running.
                        if (TextUtils.equals(lastUrl, requestUrl)) {
                            lastUrl = null
                        }
                    }
                }
            })
        }
    }

    companion object {
        const val TAG = "ProomLottieAnimView"
        const val TYPE_NAME = "lottie"
        const val LOTTIE_DIR = "lottie"
        /**
         * Builds the view, runs setup, then binds the props data, in that order.
         */
        fun create(context: Context,layoutManager: ProomLayoutManager,props: ProomDyLottieAnimProps,parentView:ProomCommonViewGroup<out ProomDyViewGroupProps>?):ProomLottieAnimView {
            val view = ProomLottieAnimView(layoutManager)
            view.setup(context,props,parentView)
            view.bindData(props.data)
            return view
        }
    }
}

/*
 * Plays one welcome video at a time inside a vertically swiping host activity. Each page selection
 * takes the item from the host, starts playback, fills the author and caption views, and loads a
 * blurred background as the player cover. A click hint appears five seconds after the first frame
 * renders, and moving off the first page dismisses it and records the guide as seen. Clicking the
 * author, enter or hint views, or the video finishing, opens the author's profile and closes the
 * activity. The host must be attached in onActivityCreated before page selections can bind
 * anything.
 */
package com.bralefen.welcome.video

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.bralefen.R
import com.bralefen.base.BaseFragment
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.play.BralefenPlayView
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.thread.ThreadUtils
import com.bralefen.views.RoundedImageView
import kotlin.jvm.internal.Ref

class WelcomeVideoFragment : BaseFragment(), VerticalSwipeContract.Fragment {


    private var playView: BralefenPlayView? = null
    private var avatarView: RoundedImageView? = null
    private var nameView: TextView? = null
    private var idView: TextView? = null

    private var closeView: View? = null
    private var enterView: View? = null
    private var descView: TextView? = null
    private var tagView: TextView? = null
    private var playContainer: ViewGroup? = null

    private var hintView: View? = null

    private var currentPosition: Int = 0
    private var video: WelcomeVideo? = null
    /**
     * The first selection of a page other than 0 dismisses the guide once per fragment. For
     * example, swiping from 0 to 1 clears firstPage, hides the hint and persists both tip flags,
     * and later swipes skip this. Binding happens only once swipeActivity is set; until then the
     * position is just recorded.
     */
    override fun onPageSelected(position: Int) {
        currentPosition = position
        if (position != 0){
            if (firstPage){
                firstPage = false
                dismissGuide()
            }
        }
        swipeActivity?.let {
            bindVideo(it.getItem(position))
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
        // Items from the host are treated as WelcomeVideo. A host that is not a
        // VerticalSwipeContract.Activity leaves swipeActivity null, so no video is ever bound.
        if (activity is VerticalSwipeContract.Activity<*>) {
            swipeActivity = activity as VerticalSwipeContract.Activity<WelcomeVideo>
        }
    }

    var swipeActivity: VerticalSwipeContract.Activity<WelcomeVideo>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.p5, container, false)
        return root
    }

    /**
     * Set on the first pause. On resume, a paused player continues, and otherwise the player is
     * started again with the current video's URL.
     */
    private var paused = false
    override fun onPause() {
        super.onPause()
        playView?.pause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            playView?.let{
                if (it.isPaused) {
                    it.resume()
                } else {
                    it.playUrl(video?.videoUrl)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playView = view.findViewById(R.id.Wh)
        playContainer = view.findViewById(R.id.Gg)
        playView?.setScaleMode(0)
        playView?.setShowCover(false)
        playView?.setPlayStateListener(object : AbstractOnPlayStateListener() {


                override fun onRenderStart() {
                    swipeActivity?.hideLoading()
                    // The flag is persisted before the delay starts, so the hint is scheduled at
                    // most once across launches, even if the user leaves before it appears.
                    if (WelcomeVideoTipManager.isClickTipShown() == false && firstPage){
                        WelcomeVideoTipManager.markClickTipShown()
                        // Show the click hint later, only if the user is still on the first page
                        hintView?.postDelayed({
                            if (firstPage){
                                hintView?.visibility = View.VISIBLE
                            }
                        },5 * 1000L)
                    }
                }

            @SuppressLint("ClickableViewAccessibility")
                override fun onCompletion2() {
                   openUserProfile()
                }

        })

        // Tapping the video only hides the hint, because the player view is not among the views
        // given the profile-opening listener.
        playView?.setOnClickListener { hintView?.visibility = View.GONE }
        avatarView = view.findViewById(R.id.y2)
        nameView = view.findViewById(R.id.lt)
        idView = view.findViewById(R.id.v2)
        val authorView = view.findViewById<View>(R.id.z2)
        closeView = view.findViewById(R.id.R7)
        closeView?.setOnClickListener { activity?.finish() }
        enterView = view.findViewById(R.id.QS)
        val enterIcon = view.findViewById<ImageView>(R.id.Vw)
        val enterDraw = enterIcon?.drawable
        // The enter icon's frame animation starts only when its drawable is an AnimationDrawable.
        if (enterDraw is AnimationDrawable) {
            enterDraw.start()
        }
        descView = view.findViewById(R.id.OR)
        tagView = view.findViewById(R.id.PR)

        hintView = view.findViewById(R.id.N7)
        setClickListeners(authorView, enterView, hintView)
    }

    /**
     * Stays true until the user first selects a page other than 0. It is read both when the hint
     * is scheduled and when the delayed action runs.
     */
    private var firstPage = true

    /**
     * Shared by the author, enter and hint views, so all three open the bound video's author
     * profile.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { v: View? ->
        if (v == null) {
            return@OnClickListener
        }
        openUserProfile()
    }

    override fun onFinish() {

    }

    /**
     * Replaces the current video and everything shown for it. The cover is requested last, with
     * the new videoBg as its token, so results that arrive late for an older video are dropped.
     */
    private fun bindVideo(it: WelcomeVideo) {
        video = it
        playView?.playUrl(it.videoUrl)
        FrescoImageLoader.getInstance().loadWithDefaults(avatarView, it.authorAvatar)
        nameView?.setText(it.authorName)
        // For an authorId of 42 this shows "@42".
        idView?.text = "@${it.authorId}"
        // Empty text hides the view with INVISIBLE, which keeps its layout space, rather than
        // GONE.
        if (TextUtils.isEmpty(it.videoDesc)) {
            descView?.visibility = View.INVISIBLE
        } else {
            descView?.visibility = View.VISIBLE
            descView?.text = it.videoDesc
        }
        if (TextUtils.isEmpty(it.videoTag)) {
            tagView?.visibility = View.INVISIBLE
        } else {
            tagView?.visibility = View.VISIBLE
            // A tag of travel is shown as "#travel".
            tagView?.text = "#${it.videoTag}"
        }


        FrescoImageLoader.getInstance().fetchBitmap(it.videoBg,this.activity ,TokenBaseBitmapDataSubscriber(it.videoBg))
    }

    /**
     * Blurs a fetched, non-recycled background bitmap and sets it as the player cover on the main
     * thread, but only while its token still equals the bound video's videoBg.
     */
    inner class TokenBaseBitmapDataSubscriber(val token: String?) : BaseBitmapDataSubscriber(){
        override fun onNewResultImpl(bitmap: Bitmap?) {
            if (bitmap != null && !bitmap.isRecycled)
            // Ignore results that belong to a video that is no longer shown
            if (token == video?.videoBg){
                val myBitmap: Ref.ObjectRef<Bitmap?> = Ref.ObjectRef()
                myBitmap.element = KotlinHelper.blur(bitmap)
                // The holder is cleared after the cover is set, so the posted runnable no longer
                // references the blurred bitmap.
                ThreadUtils.runOnMainThread(Runnable { this@WelcomeVideoFragment.run { playView?.setCoverBitmap(myBitmap.element) };  myBitmap.element = null })
            }
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            // a cover that fails to load leaves the player without a blurred cover
        }

    }

    /**
     * uid is null if no video has been bound yet. The intent carries this page's name as "from"
     * and the uid as "userid", and the welcome activity finishes after launching it.
     */
    private fun openUserProfile() {
        val uid = this.video?.uid
        val intent = Intent(context, ActivityJumpCenter::class.java)
        intent.putExtra("from", pageName)
        intent.putExtra("userid", uid)
        context?.startActivity(intent)
        activity?.finish()
    }

    private fun setClickListeners(vararg views: View?) {
        for (v in views) {
            if (v != null) {
                v.setOnClickListener(clickListener)
            }
        }
    }

    /**
     * Gives every play-state callback an empty default, so the anonymous listener above overrides
     * only render start and completion.
     */
    abstract class AbstractOnPlayStateListener : BralefenPlayView.OnPlayStateListener {
        override fun onProgress(
            total: Int,
            progress: Int
        ) {
        }

        override fun onPrepared2() {

        }

        override fun onBufferingStart() {
        }

        override fun onBufferingStop() {
        }

        override fun onError(what: Int, extra: Int) {
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
        }


        override fun onSeekComplete2() {

        }

        override fun onCompletion2() {

        }

        override fun onRenderStart() {

        }


    }

    /**
     * Persists both tip flags, so later launches skip the hint, and hides any hint already
     * visible.
     */
    private fun dismissGuide() {
        WelcomeVideoTipManager.markClickTipShown()
        WelcomeVideoTipManager.markGuideShown()
        hintView?.visibility = View.GONE
    }


    companion object {
        @JvmStatic
        fun create(): WelcomeVideoFragment {
            val fragment = WelcomeVideoFragment()
            return fragment
        }

        const val pageName = "page_welcome_video"
    }
}

/*
 * Shows the src image as a follow button that is visible and clickable only while the following
 * flag is false. A click is logged and then reported through layoutManager.notifyUserAction with
 * the stored uid. When following is true, the image is cleared and the click listener is removed.
 * The src arrives through applyJsonProps or applyProperty, and the following state through
 * setFollowing or setUid. create registers the button with its parent when that parent is an
 * IFollowContainer, then binds the data.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.bytedance.applog.tracker.Tracker
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyFollowButtonProps
import org.json.JSONObject

class ProomFollowButton private constructor(layoutManager: ProomLayoutManager) :
    ProomBaseView<ProomDyFollowButtonProps>(layoutManager) {

    /**
     * Sets imageView; until this runs, every method that touches the image does nothing.
     */
    override fun createView(context: Context): View? {
        imageView = SimpleDraweeView(context)
        return imageView!!
    }

    private var imageView: SimpleDraweeView? = null

    /**
     * 是否已关注
     */
    private var following = false

    /**
     * Passed to notifyUserAction on click. While it is null, clicks report nothing and setUid
     * treats the user as followed.
     */
    private var uid: String? = null

    /**
     * Sets FIT_XY scaling and uses the same drawable as both placeholder and failure image, then
     * clears the image resource. It returns early if the hierarchy is null.
     */
    override fun initView(
        context: Context,
        props: ProomDyFollowButtonProps,
        parentView: ProomViewGroup<*>?
    ) {
        val view = imageView
        if (view != null) {
            val hierarchy = view.hierarchy
            if (hierarchy == null) {
                return
            }

            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_XY
            hierarchy.setFailureImage(R.drawable.ss)
            hierarchy.setPlaceholderImage(R.drawable.ss)
            view.setImageResource(0)
        }
    }

    /**
     * Rounding is applied only when roundBean supplies both radius and borderWidth; the border
     * color is optional. This override never calls super.
     */
    override fun applyBackground(props: ProomDyFollowButtonProps) {
        if (props.roundBean == null) {
            return
        }
        val radius = props.roundBean?.radius ?: return
        val borderWidth = props.roundBean?.borderWidth ?: return
        val borderBean = props.roundBean?.borderColor
        val hierarchy = imageView?.hierarchy ?: return
        val param = RoundingParams.fromCornersRadius(radius)
        if (borderBean != null) {
            param.setBorder(borderBean.color, borderWidth)
        }
        hierarchy.roundingParams = param
    }

    /**
     * Only a src key does extra work here. The src is stored even while following, but the image
     * loads and clicks are enabled only when not following. An empty src still enables clicks.
     */
    override fun applyJsonProps(rootView: ProomRootView, pObj: JSONObject) {
        super.applyJsonProps(rootView, pObj)
        if (pObj.has("src")) {
            layoutProps.src = pObj.optString("src", "")
            if (imageView != null && !following) {
                if (!TextUtils.isEmpty(layoutProps.src)) {
                    FrescoImageLoader.getInstance().displayImage(imageView!!, layoutProps.src)
                }
                enableClick(imageView!!)
            }
        }
    }

    private fun enableClick(view: View) {
        // The click is logged before the uid check, so taps are logged even while uid is null.
        view.setOnClickListener { 
            Tracker.onClick(it)
            if (uid != null) {
                layoutManager.notifyUserAction(uid!!)
            }
        }
    }

    private fun disableClick(view: View) {
        // setOnClickListener marks the view clickable even when given null, so isClickable must be
        // reset afterwards to stop the view consuming taps.
        view.setOnClickListener(null)
        view.isClickable = false
    }

    /**
     * Unlike applyJsonProps, a null or empty value is ignored entirely, and the previous src stays
     * in place.
     */
    override fun applyProperty(prop: String, value: String?) {
        super.applyProperty(prop, value)
        if (TextUtils.equals(prop, "src")) {
            if (!TextUtils.isEmpty(value)) {
                layoutProps.src = value!!
                if (!following) {
                    if (imageView != null) {
                        FrescoImageLoader.getInstance().displayImage(imageView!!, layoutProps.src)
                        enableClick(imageView!!)
                    }
                }
            }
        }
    }

    /**
     * 切换关注状态
     * @param follow Boolean
     */
    fun setFollowing(follow: Boolean) {
        // Unlike setUid, this updates the image and click state even when the view is not shown.
        following = follow
        if (imageView != null) {
            if (follow) {
                imageView!!.setImageResource(0)
                disableClick(imageView!!)
            } else {
                if (!TextUtils.isEmpty(layoutProps.src)) {
                    FrescoImageLoader.getInstance().displayImage(imageView!!, layoutProps.src)
                }
                enableClick(imageView!!)

            }
        }
    }

    /**
     * 更新用户ID
     * @param uid String?
     */
    fun setUid(uid: String?) {
        this.uid = uid
        // A null uid, or a uid for which dataCenter returns null, counts as followed. Only a
        // getFollowed result of false makes the button visible and clickable.
        following = if (this.uid == null) {
            true
        } else {
            layoutManager.dataCenter.getFollowed(this.uid!!) ?: true
        }

        if (imageView != null) {
            // When the view is not shown, only the fields change, and the image keeps its previous
            // state until a later src update or setFollowing call.
            if (imageView!!.isShown) {
                if (following) {
                    disableClick(imageView!!)
                    imageView!!.setImageResource(0)
                } else {
                    enableClick(imageView!!)
                    if (!TextUtils.isEmpty(layoutProps.src)) {
                        FrescoImageLoader.getInstance().displayImage(imageView!!, layoutProps.src)
                    }
                }
            }
        }
    }


    companion object {

        const val NAME = "followButton"

        /**
         * After setup, the button is handed to the parent if it is an IFollowContainer; that
         * parent keeps it if it is a seat view or passes it further up. bindData runs last.
         */
        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyFollowButtonProps,
            parentView: ProomCommonViewGroup<*>?
        ): ProomFollowButton {
            val view = ProomFollowButton(layoutManager)
            view.setup(context, props, parentView)
            parentView?.let{
                if(it is IFollowContainer){
                    it.bindFollowButton(view)
                }
            }
            view.bindData(props.data)
            return view
        }
    }

}

/*
 * Shows one Fresco drawee whose picture is chosen by the gender code in layoutProps. "M" and "F"
 * select the male and female URLs and placeholder drawables, and any other code selects the third
 * pair. JSON props supply the three URLs, and the "gender" property switches between them. Each
 * change reloads the image inside ThreadUtils.runOnMainThread, and roundBean adds corner rounding
 * and an optional border.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyGenderProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import org.json.JSONObject

/**
 * The constructor is private, so create in the companion is the only way to build one.
 */
class ProomGenderView private constructor(layoutManager: ProomLayoutManager) :
    ProomBaseView<ProomDyGenderProps>(layoutManager) {

    /**
     * Assigned only in createView; until then every method that touches it either returns early or
     * skips the drawee work.
     */
    private var imageView: SimpleDraweeView? = null

    /**
     * Sets the placeholder before requesting the URL, so the placeholder shows while loading, on
     * failure, or alone when the URL is empty. For example, gender "N", "X" or "" all fall through
     * to the else branch.
     */
    private fun loadGenderImage() {
        ThreadUtils.runOnMainThread {
            when (layoutProps.gender) {
                "M" -> {
                    setPlaceholderImage(R.drawable.tu)
                    // With an empty URL no request is made and only the placeholder is shown.
                    if (!TextUtils.isEmpty(layoutProps.maleUrl)) {
                        FrescoImageLoader.getInstance()
                            .loadWithDefaults(imageView, layoutProps.maleUrl)
                    }
                }
                "F" -> {
                    setPlaceholderImage(R.drawable.su)
                    if (!TextUtils.isEmpty(layoutProps.femaleUrl)) {
                        FrescoImageLoader.getInstance()
                            .loadWithDefaults(imageView, layoutProps.femaleUrl)
                    }
                }
                else -> {
                    setPlaceholderImage(R.drawable.uu)
                    if (!TextUtils.isEmpty(layoutProps.notKnownUrl)) {
                        FrescoImageLoader.getInstance()
                            .loadWithDefaults(imageView, layoutProps.notKnownUrl)
                    }
                }
            }
        }
    }

    /**
     * The same resource serves as placeholder and failure image; this does nothing before the
     * drawee exists.
     */
    private fun setPlaceholderImage(res: Int) {
        val defaultDraweeHierarchy = imageView?.hierarchy ?: return
        defaultDraweeHierarchy.setFailureImage(res)
        defaultDraweeHierarchy.setPlaceholderImage(res)
    }

    /**
     * Keys "M", "F" and "N" overwrite the matching URL, and absent keys keep the previous one. The
     * image is reloaded after every call, even when none of the three keys is present.
     */
    override fun applyJsonProps(rootView: ProomRootView, pObj: JSONObject) {
        super.applyJsonProps(rootView, pObj)
        if (pObj.has("M")) {
            layoutProps.maleUrl = pObj.optString("M")
        }
        if (pObj.has("F")) {
            layoutProps.femaleUrl = pObj.optString("F")
        }
        if (pObj.has("N")) {
            layoutProps.notKnownUrl = pObj.optString("N")
        }
        loadGenderImage()
    }

    override fun applyProperty(prop: String, value: String?) {
        super.applyProperty(prop, value)
        // Before the view exists a "gender" property is not stored at all, not just left undrawn.
        if (imageView == null) {
            return
        }
        if (TextUtils.equals(prop, "gender")) {
            // A null or empty value is stored as "N", which loads the third URL.
            if (TextUtils.isEmpty(value)) {
                layoutProps.gender = "N"
            } else {
                layoutProps.gender = value!!
            }
            loadGenderImage()
        }
    }

    /**
     * Rounding needs roundBean, its radius and its borderWidth all non-null; otherwise the drawee
     * keeps its current rounding. A border is added only when borderColor yields a colour, so a
     * null colour gives rounded corners with no border.
     */
    override fun applyBackground(props: ProomDyGenderProps) {
        if (props.roundBean == null
            || props.roundBean?.radius == null
            || props.roundBean?.borderWidth == null
        ) {
            return
        }
        val drawee = imageView?.hierarchy ?: return
        val color: Int? = props.roundBean?.borderColor?.color
        val roundingParams =
            RoundingParams.fromCornersRadius(props.roundBean?.radius ?: return)
        color?.let {
            roundingParams.setBorder(
                it,
                props.roundBean?.borderWidth ?: return
            )
        }
        drawee.roundingParams = roundingParams
    }

    override fun initView(
        context: Context,
        props: ProomDyGenderProps,
        parentView: ProomViewGroup<*>?
    ) {
        // If imageView or its hierarchy is null, this returns without loading any image.
        imageView?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY) ?: return
        loadGenderImage()
    }

    override fun createView(context: Context): View? {
        imageView = SimpleDraweeView(context)
        return imageView
    }

    companion object {
        const val VIEW_TYPE = "genderView"

        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyGenderProps,
            parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomGenderView {
            // setup runs before bindData, so data is bound to a view that has already been set up
            // from props.
            val view = ProomGenderView(layoutManager)
            view.setup(context, props, parentView)
            view.bindData(props.data)
            return view
        }
    }
}

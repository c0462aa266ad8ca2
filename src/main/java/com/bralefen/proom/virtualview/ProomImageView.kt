/*
 * Shows one image URL in a Fresco drawee, with an optional blur, a scale mode and a placeholder
 * resource, all read from layoutProps. Values arrive three ways: initial props in initView, JSON
 * objects in applyJsonProps, and single string properties in applyProperty. Each path updates
 * layoutProps and then, once imageView exists, the drawee. Every load goes through loadImage, and
 * currentUrl holds the last URL requested so that switching to a new one clears the old picture
 * first.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.engine.imageloader.FrescoImageLoader
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.bralefen.env.AppEnvLite
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.props.ProomDyImageProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.NumberUtils
import org.json.JSONObject

class ProomImageView private constructor(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyImageProps>(layoutManager) {
    /**
     * Assigned in createView; methods that need it return or skip while it is null.
     */
    var imageView: SimpleDraweeView? = null
    /**
     * Last URL handed to loadImageInBackground. It is used only to decide whether the shown
     * picture must be cleared before the next load.
     */
    var currentUrl: String? = null

    /**
     * The actual load runs inside the runnable given to ThreadUtils.runOnMainThread.
     */
    private fun loadImage(image: SimpleDraweeView, url: String) {
        ThreadUtils.runOnMainThread { loadImageInBackground(url, image) }
    }

    private fun loadImageInBackground(url: String, image: SimpleDraweeView) {
        // Re-requesting the same URL keeps the current picture visible, while a different URL
        // blanks the drawee so the old image is not shown under the new address.
        if (!TextUtils.equals(currentUrl, url)) {
            image.setImageResource(0)
        }
        currentUrl = url
        // With blur on, the bitmap is fetched directly and blurred here. Otherwise loadRounded
        // loads the URL into the drawee.
        if (layoutProps.blur) {
            FrescoImageLoader.getInstance().fetchBitmap(url, AppEnvLite.getContext(),
                    object : BaseBitmapDataSubscriber() {
                        override fun onNewResultImpl(bitmap: Bitmap?) {
                            // A null or recycled result is dropped, leaving the drawee as it is.
                            if (bitmap == null || bitmap.isRecycled) {
                                return
                            }
                            val bitmap1 = Bitmap.createBitmap(bitmap)
                            if (bitmap1 != null) {
                                image.post {
                                    // Stale results are discarded. For example, if src A is
                                    // requested and src is then set to B, A's bitmap arrives while
                                    // layoutProps.src is B and is ignored. The same happens if
                                    // blur was switched off meanwhile.
                                    if (!layoutProps.blur || !TextUtils.equals(layoutProps.src, url)) {
                                        return@post
                                    }
                                    try {
                                        // The blurred bitmap uses getScaleType2 on the view,
                                        // whereas the unblurred path relies on the hierarchy's
                                        // getScaleType.
                                        image.setScaleType(layoutProps.getScaleType2())
                                        val blurBitmap = ProomLayoutUtils.blurBitmap(
                                            AppEnvLite.getContext(), bitmap1)
                                        image.setImageBitmap(blurBitmap)
                                    } catch (e: Exception) {
                                        // a failed blur leaves the current image in place
                                    }
                                }
                            }
                        }

                        // Failures are ignored, so the drawee keeps whatever it showed, which may
                        // be blank after the clearing step above.
                        override fun onFailureImpl(
                            dataSource: DataSource<CloseableReference<CloseableImage>?>) {}
                    })
        } else {
            FrescoImageLoader.getInstance().loadRounded(image, url)
        }
    }

    /**
     * A null defaultSrc changes nothing. A resource id of 0 from getPlaceholderResId also leaves
     * the hierarchy untouched.
     */
    private fun applyDefaultSrc(imageView: SimpleDraweeView, defaultSrc: String?) {
        defaultSrc ?: return
        val hierarchy = imageView.hierarchy ?: return
        val res = ProomLayoutUtils.getPlaceholderResId(defaultSrc)
        if (res != 0) {
            hierarchy.setFailureImage(res)
            hierarchy.setPlaceholderImage(res)
        }
    }

    override fun applyJsonProps(rootView: ProomRootView, pObj: JSONObject) {
        super.applyJsonProps(rootView, pObj)
        // A JSON object that sets both src and blur triggers one load, not two.
        var refresh = false
        if (pObj.has("src")) {
            layoutProps.src = pObj.optString("src", "")
            refresh = true
        }
        if (pObj.has("blur")) {
            val blurStr = pObj.optString("blur", "0")
            // Parsed with a false fallback, so a value parseBoolean cannot read turns blur off.
            layoutProps.blur = ProomLayoutUtils.parseBoolean(blurStr, false)
            refresh = true
        }
        if (refresh) {
            imageView?.let {
                // An empty src clears the drawee instead of loading.
                if (!TextUtils.isEmpty(layoutProps.src)) {
                    loadImage(it, layoutProps.src)
                } else {
                    it.setImageResource(0)
                }
            }
        }
        if (pObj.has("mode")) {
            layoutProps.scaleMode = pObj.optInt("mode", 0)
            // The scale mode takes effect on the hierarchy immediately, not only on the next load.
            imageView?.hierarchy?.setActualImageScaleType(layoutProps.getScaleType())
        }
        if (pObj.has("defaultSrc")) {
            layoutProps.defaultSrc = pObj.optString("defaultSrc", "")
            imageView?.let { applyDefaultSrc(it, layoutProps.defaultSrc) }
        }
    }

    override fun applyProperty(prop: String, value: String?) {
        super.applyProperty(prop, value)
        val image = imageView ?: return
        if (TextUtils.equals(prop, "src")) {
            // A null value is stored as "" and clears the drawee in the else branch.
            layoutProps.src = value ?: ""
            if (!TextUtils.isEmpty(value)) {
                value?.let { loadImage(image, it) }
            } else {
                image.setImageResource(0)
            }
        }
        if (TextUtils.equals(prop, "mode")) {
            // An unparsable mode falls back to 0.
            layoutProps.scaleMode = NumberUtils.parseInt(value, 0)
            val hierarchy = image.hierarchy ?: return
            hierarchy.setActualImageScaleType(layoutProps.getScaleType())
        }
        if (TextUtils.equals(prop, "defaultSrc")) {
            layoutProps.defaultSrc = value ?: ""
            applyDefaultSrc(image, layoutProps.defaultSrc)
        }
    }

    override fun applyBackground(props: ProomDyImageProps) {
        // Unlike the gender view, this reads the base view field and casts it to SimpleDraweeView;
        // it returns if that field is null.
        val drawee = (view ?: return) as SimpleDraweeView
        if (props.roundBean == null
                || props.roundBean?.radius == null
                || props.roundBean?.borderWidth == null) {
            return
        }
        val hierarchy = drawee.hierarchy ?: return
        val color: Int? = props.roundBean?.borderColor?.color
        val roundingParams = props.roundBean?.radius?.let { RoundingParams.fromCornersRadius(it) }
        // The border is set only when both the colour and borderWidth are non-null. Otherwise only
        // the corner radius applies.
        color?.let {
            props.roundBean?.borderWidth?.let { borderWidth ->
                roundingParams!!.setBorder(it,
                        borderWidth.toFloat())
            }
        }
        hierarchy.roundingParams = roundingParams
    }

    override fun initView(context: Context, props: ProomDyImageProps,
                              parentView: ProomViewGroup<*>?) {
        // Before the drawee exists, initial props are neither loaded nor applied.
        val image = imageView ?: return
        val hierarchy = image.hierarchy
        hierarchy?.setActualImageScaleType(props.getScaleType())
        // An empty initial src skips loading, but the placeholder from defaultSrc is still
        // applied.
        if (!TextUtils.isEmpty(props.src)) {
            loadImage(image, props.src)
        }
        applyDefaultSrc(image, props.defaultSrc)
    }

    override fun createView(context: Context): View? {
        imageView = SimpleDraweeView(context)
        return imageView
    }

    companion object {
        const val VIEW_TYPE = "image"

        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyImageProps,
                   parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomImageView {
            // The constructor is private; create sets the view up from props and then binds
            // props.data.
            val view = ProomImageView(layoutManager)
            view.setup(context, props, parentView)
            view.bindData(props.data)
            return view
        }
    }
}

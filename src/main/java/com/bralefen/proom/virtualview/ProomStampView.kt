/*
 * Shows a stamp image loaded through Fresco in a SimpleDraweeView. The view starts hidden and is
 * toggled by setStamp. createStampView sets the view up, lets an IStampContainer parent keep a
 * reference to it, then binds data. Visibility is written to layoutProps first and then copied to
 * the image view, so the two stay in step.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyImageProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomStampView private constructor(
    layoutManager: ProomLayoutManager
) : ProomBaseView<ProomDyImageProps>(layoutManager) {

    companion object {
        const val VIEW_NAME = "stampView"

        fun createStampView(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyImageProps,
            parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomStampView {
            return ProomStampView(layoutManager).apply {
                setup(context, props, parentView)

                if (parentView is IStampContainer) {
                    parentView.bindStampView(this)
                }

                bindData(props.data)
            }
        }
    }

    private var imageView: SimpleDraweeView? = null

    override fun createView(context: Context): View? {
        imageView = SimpleDraweeView(context)
        return imageView
    }

    /**
     * Ignores its arguments and forces the stamp hidden until setStamp receives a URL.
     */
    override fun initView(context: Context, props: ProomDyImageProps, parentView: ProomViewGroup<*>?) {
        layoutProps.visibility = View.GONE
        imageView?.visibility = layoutProps.visibility
    }

    fun setStamp(url: String?) {
        // A null or empty URL clears the image with resource 0 and hides the view. Any other URL
        // makes the view visible before the load starts.
        if (TextUtils.isEmpty(url)) {
            imageView?.setImageResource(0)
            layoutProps.visibility = View.GONE
            imageView?.visibility = layoutProps.visibility
        } else {
            layoutProps.visibility = View.VISIBLE
            imageView?.visibility = layoutProps.visibility
            FrescoImageLoader.getInstance().loadWithDefaults(imageView, url)
        }
    }
}

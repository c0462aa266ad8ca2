/*
 * A relative layout that inflates its own loading layout and shows a head image through the Fresco
 * image loader with default options.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R

class ProomSeatVideoLoadingView(context: Context) : RelativeLayout(context) {
    /**
     * Inflating with this view as the root attaches the layout, so the id lookup runs over the
     * inflated children.
     */
    private val headImageView: SimpleDraweeView = View.inflate(context, R.layout.proom_seat_video_loading_view, this)
        .findViewById(R.id.headimage_view)

    fun loadImage(url: String?) {
        FrescoImageLoader.getInstance().loadWithDefaults(headImageView, url)
    }

    fun clear() {

    }
}

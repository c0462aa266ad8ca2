/*
 * A QHVCTextureView subclass that adds no behaviour, used as the pooled view type in
 * VideoRootLayout.
 */
package com.bralefen.proom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.videocloud.view.QHVCTextureView;

public class VideoTextureView extends QHVCTextureView {

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

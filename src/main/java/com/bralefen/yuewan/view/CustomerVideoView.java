package com.bralefen.yuewan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that covers its whole area: once setVideoSize gives the video's size, it is scaled
 * with its aspect ratio kept until both sides fill the space, and the overflow is cut off by the
 * parent. Before that it simply fills the space.
 */
public class CustomerVideoView extends VideoView {

    private int videoWidth;
    private int videoHeight;

    public CustomerVideoView(Context context) {
        super(context);
    }

    public CustomerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            float scale = Math.max((float) width / videoWidth, (float) height / videoHeight);
            width = (int) (videoWidth * scale);
            height = (int) (videoHeight * scale);
        }
        setMeasuredDimension(width, height);
    }
}

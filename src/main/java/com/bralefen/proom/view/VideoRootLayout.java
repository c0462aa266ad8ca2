/*
 * Keeps a fixed pool of ten VideoTextureView children, created zero-sized when the layout is
 * constructed. Callers take one with getIdleView and must then mark it busy with setIdleView.
 * Otherwise the same view is handed out again. Marking a view false returns it to the pool.
 */
package com.bralefen.proom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.engine.logfile.HLog;
import com.bralefen.proom.page.ProomData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoRootLayout extends FrameLayout {
    public static final int POOL_SIZE = 10;
    /**
     * A value of true means the view is busy and false means it is free, despite the map's name.
     */
    private final ConcurrentHashMap<VideoTextureView, Boolean> idleViews = new ConcurrentHashMap<>();

    public VideoRootLayout(Context context) {
        this(context, null);
    }

    public VideoRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPool();
    }


    private void initPool() {
        for (int i = 0; i < POOL_SIZE; i++) {
            VideoTextureView videoTextureView = new VideoTextureView(getContext());
            // Zero width and height keep pooled views from taking space until a caller gives them
            // real layout params.
            addView(videoTextureView, new LayoutParams(0, 0));
            idleViews.put(videoTextureView, false);
        }
    }


    public VideoTextureView getIdleView() {
        for (Map.Entry<VideoTextureView, Boolean> item : idleViews.entrySet()) {
            HLog.d("LinkVideoHolder", "getIdleView::key " + item.getKey() + " ,value: " + item.getValue());
        }
        VideoTextureView textureView = null;
        // ConcurrentHashMap has no defined iteration order, so which free view is returned is not
        // fixed. The result is null when all ten are busy.
        for (Map.Entry<VideoTextureView, Boolean> item : idleViews.entrySet()) {
            if (!item.getValue()) {
                textureView = item.getKey();
                break;
            }
        }
        if (ProomData.cacheEnabled) {
            HLog.d("LinkVideoHolder", "getIdleView::textureView " + textureView);
        }
        return textureView;
    }

    /**
     * A null view is ignored. A view not from the pool is still added to the map and can be handed
     * out later.
     */
    public void setIdleView(VideoTextureView textureView, boolean busy) {
        HLog.d("LinkVideoHolder", "setIdleView::textureView " + textureView);
        if (textureView == null) {
            return;
        }
        idleViews.put(textureView, busy);
    }
}

// Stand-in for the 360 VideoCloud player's view (QHVCTextureView): a TextureView that hands its
// SurfaceTexture to the player between onPlay and onStop, and fits the video into itself by the
// display mode (0 fit inside, 1 fill and crop, 2 stretch).
package com.qihoo.videocloud.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

public class QHVCTextureView extends TextureView implements TextureView.SurfaceTextureListener, ILiveCloudDisplay {
    public static final int DISPLAY_MODE_FIT = 0;
    public static final int DISPLAY_MODE_FILL = 1;
    public static final int DISPLAY_MODE_FULL = 2;

    private IQHVCPlayerAdvanced player;
    private SurfaceTexture surfaceTexture;
    private boolean playing;
    private long handle;
    private int displayMode = DISPLAY_MODE_FIT;
    private float videoRatio;
    private float translateX;
    private float translateY;

    public QHVCTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public QHVCTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setPlayer(IQHVCPlayerAdvanced player) {
        this.player = player;
    }

    public void onPlay() {
        playing = true;
    }

    public void onStop() {
        playing = false;
    }

    public void pauseSurface() {
        pushSurface("pause", null);
    }

    public void resumeSurface() {
        pushSurface("resume", surfaceTexture);
    }

    /** Player requests: cmd 1 asks for the surface again; cmd 2 tells a size (width << 16 | height). */
    public void render_proc(long cmd, long param) {
        if (cmd == 1L && surfaceTexture != null) {
            pushSurface("query", surfaceTexture);
        }
    }

    public void setVideoRatio(float ratio) {
        videoRatio = ratio;
        updateTransform();
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        updateTransform();
    }

    public void setTranslate(float x, float y) {
        translateX = x;
        translateY = y;
        updateTransform();
    }

    @Override
    public void setHandle(long handle) {
        this.handle = handle;
    }

    @Override
    public void startRender() {
    }

    @Override
    public void stopRender() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        pushSurface("new", surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = null;
        pushSurface("destroy", null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private void pushSurface(String from, SurfaceTexture texture) {
        if (playing && player != null) {
            player.setSurface(from, texture);
        }
        if (texture != null) {
            updateTransform();
        }
    }

    private void updateTransform() {
        int w = getWidth();
        int h = getHeight();
        if (videoRatio <= 0f || w == 0 || h == 0) {
            return;
        }
        float fitW = w;
        float fitH = h;
        float viewRatio = (float) w / h;
        if (displayMode == DISPLAY_MODE_FIT) {
            if (viewRatio <= videoRatio) {
                fitH = w / videoRatio;
            } else {
                fitW = h * videoRatio;
            }
        } else if (displayMode == DISPLAY_MODE_FILL) {
            if (viewRatio >= videoRatio) {
                fitH = w / videoRatio;
            } else {
                fitW = h * videoRatio;
            }
        }
        RectF src = new RectF(0, 0, w, h);
        float left = (w - fitW) / 2 + translateX;
        float top = (h - fitH) / 2 + translateY;
        Matrix m = new Matrix();
        m.setRectToRect(src, new RectF(left, top, left + fitW, top + fitH), Matrix.ScaleToFit.FILL);
        setTransform(m);
    }
}

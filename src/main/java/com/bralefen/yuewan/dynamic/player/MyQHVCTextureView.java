/*
 * Hands its SurfaceTexture to a video-cloud player and scales the shown video by setting a
 * transform matrix on the view. The surface reaches the player only between onPlay and onStop;
 * surface events (available, destroyed, pause, resume and the player's query command in
 * render_proc) all go through setSurface with a tag. setVideoRatio records the video aspect ratio
 * and reads the render mode from the player. updateTransform combines those with the view size and
 * the player's rotation to fit, fill or stretch the frame, and runs again on size changes and
 * whenever a non-null surface is set.
 */
package com.bralefen.yuewan.dynamic.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.bralefen.utils.LivingLog;
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

public class  MyQHVCTextureView extends TextureView implements TextureView.SurfaceTextureListener, ILiveCloudDisplay {

    private static final String TAG = CloudMediaPlayer.TAG;
    /**
     * Compared with the player's getRenderMode value; any mode other than IN or OUT uses the
     * view's own size, rotation-swapped, stretching the video.
     */
    public static int RENDER_MODE_IN = 0;//适应
    public static int RENDER_MODE_OUT = 1;//填充
    public static int RENDER_MODE_FULL = 2;//拉大
    /**
     * Receives the surface and supplies rotation and render mode; set through setPlayer.
     */
    private IQHVCPlayerAdvanced mLiveCloudPlayer;
    /**
     * Video width over height; 0 means unknown and makes updateTransform return at once.
     */
    private float mVideoRatio = 0.0f;
    private int mVideoRendMode = RENDER_MODE_IN;

    /**
     * Stored by setHandle and only logged.
     */
    private long handle = 0;

    /**
     * Holds the texture between the available and destroyed callbacks, so resume and query can
     * hand it out again.
     */
    class DisplayCtrl {
        private SurfaceTexture m_surfaceTexture = null;

        public SurfaceTexture getSurfaceTexture() {
            return m_surfaceTexture;
        }

        public void setSurfaceTexture(SurfaceTexture surface_texture) {
            m_surfaceTexture = null;
            m_surfaceTexture = surface_texture;
        }
    }

    private DisplayCtrl m_dis_ctrl = null;
    /**
     * Gate for setSurface: set by onPlay, cleared by onStop.
     */
    private boolean m_is_play = false;

    public MyQHVCTextureView(Context context) {
        super(context);
        initialize();
    }

    public MyQHVCTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {

        m_dis_ctrl = new DisplayCtrl();
        // The view listens to itself so surface creation and destruction reach the player.
        setSurfaceTextureListener(this);
    }

    private void setSurface(String tag, SurfaceTexture texture) {
        LivingLog.logVerbose(TAG, "setSurface texture="+texture+" m_is_play="+m_is_play+" handle="+handle);
        // Ignored while not playing; a null texture detaches the surface without recomputing the
        // transform.
        if (m_is_play) {
            if (mLiveCloudPlayer != null) {
                mLiveCloudPlayer.setSurface(tag, texture);
            }
            if (texture != null) {
                updateTransform();
            }
        }
    }

    /**
     * Works out a centred target rectangle for the video, maps the view bounds onto it, then
     * rotates about the centre.
     */
    private void updateTransform() {
        if (this.mVideoRatio == 0.0f) {
            return;
        }
        double viewRatio;
        double videoRatio = this.mVideoRatio;
        int rotation = 0;
        if (mLiveCloudPlayer != null) {
            rotation = mLiveCloudPlayer.getPropertyRotate();
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        //旋转90度适应模式
        if (rotation == 90 || rotation == 270) {
            // A quarter turn inverts the ratio and swaps the view sides so fitting happens in the
            // rotated frame; a 16:9 video at 90 is fitted as 9:16.
            videoRatio = 1.0 / this.mVideoRatio;
            viewWidth = getHeight();
            viewHeight = getWidth();
        }
        int fitWidth = viewWidth;
        int fitHeight = viewHeight;
        // Fit mode letterboxes. With view 1080x1920 and a 16:9 video, viewRatio 0.5625 is not
        // above 1.78, so the fit is 1080 by 607.5+0.5, i.e. 608, centred at top (1920-608)/2 =
        // 656.
        if (mVideoRendMode == RENDER_MODE_IN) {
            viewRatio = (double) (viewWidth) / (double) (viewHeight);
            if (viewRatio <= videoRatio) {
                fitWidth = viewWidth;
                fitHeight = (int) ((double) (viewWidth) / videoRatio + 0.5);
            } else {
                fitWidth = (int) ((double) (viewHeight) * videoRatio + 0.5);
                fitHeight = viewHeight;
            }
        } else if (mVideoRendMode == RENDER_MODE_OUT) {
            viewRatio = (double) (viewWidth) / (double) (viewHeight);
            //div:viewWidth / viewHeight
            //videoRatio:widht / height
            if (viewRatio >= videoRatio) {
                fitWidth = viewWidth;
                fitHeight = (int) ((double) (viewWidth) / videoRatio + 0.5);
            } else {
                fitWidth = (int) ((double) (viewHeight) * videoRatio + 0.5);
                fitHeight = viewHeight;
            }

        }

        // The source is always the unrotated view bounds; dest is centred in them with the fitted
        // size.
        RectF src = new RectF(0, 0, getWidth(), getHeight());
        float left = (src.width() - fitWidth) / 2;
        float top = (src.height() - fitHeight) / 2;
        float right = (src.width() - fitWidth) / 2 + fitWidth;
        float bottom = (src.height() - fitHeight) / 2 + fitHeight;
        RectF dest = new RectF(left, top, right, bottom);
        LivingLog.log(TAG, "TextureView updateTransform  left " + dest.left + " top " + dest.top + " right " + dest.right
                + " bottom " + dest.bottom);
        try {
            Matrix mtx = new Matrix();
            Matrix originTrix = getMatrix();
            if (originTrix != null) {
                mtx.set(originTrix);
            }
            mtx.setRectToRect(src, dest, Matrix.ScaleToFit.FILL);
            // Rotation comes after scaling, about the view centre, matching the swapped sides used
            // above.
            mtx.postRotate(rotation, src.centerX(), src.centerY());
            setTransform(mtx);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void setVideoRatio(float ratio) {
        final float videoRatio = ratio;
        if (this.mLiveCloudPlayer != null) {
            // Render mode is re-read from the player on each call; without a player it falls back
            // to fit mode.
            this.mVideoRendMode = ((IQHVCPlayer) this.mLiveCloudPlayer).getRenderMode();
        } else {
            this.mVideoRendMode = 0;
        }
        this.mVideoRatio = videoRatio;
        LivingLog.log(TAG,"TextureView setVideoRatio renderMode: "+mVideoRendMode+" videoRatio: "+mVideoRatio);
        updateTransform();
    }

    public void onPlay() {
        this.m_is_play = true;
        LivingLog.logVerbose(TAG, "on_play");
    }

    public void onStop() {
        this.m_is_play = false;
        LivingLog.logVerbose(TAG, "on_stop");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LivingLog.log(TAG, "onSurfaceTextureAvailable width=" + width + " height=" + height);
        // The texture is stored even before play starts, so resumeSurface or a query can pass it
        // on later.
        m_dis_ctrl.setSurfaceTexture(surface);
        setSurface("new", m_dis_ctrl.getSurfaceTexture());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LivingLog.log(TAG, "TextureView onSizeChanged  width " + w + " height " + h);
        // The fit depends on view width and height, so it is recomputed here.
        updateTransform();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LivingLog.log(TAG, "onSurfaceTextureDestroyed");
        // Clears the stored texture and detaches it from the player; returning true lets the
        // framework release it.
        m_dis_ctrl.setSurfaceTexture(null);
        setSurface("destroy", m_dis_ctrl.getSurfaceTexture());

        return true;
    }

    /**
     * 相应代理sufaceDestroy
     */
    public void pauseSurface() {
        LivingLog.logVerbose(TAG, "pauseSurface");
        // Detaches the surface but keeps the stored texture, so resumeSurface can reattach it.
        setSurface("pause", null);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Commands from the player side: cmd 1 asks for the surface, answered only if one is stored;
     * cmd 2 carries a packed size that is only logged.
     */
    public void render_proc(long cmd, long param) {
        // 1: query surface, 2: size changed
        if (cmd == 1L) {
            LivingLog.log(TAG, "suface DEVICE_RENDER_QUERY_SURFACE");
            SurfaceTexture texture = m_dis_ctrl.getSurfaceTexture();
            if (texture != null)
                setSurface("query", texture);
        } else if (cmd == 2L) {
            //width|height
            int width = (int) ((param >> 16) & 0xFFFF);
            int height = (int) (param & 0xFFFF);
            LivingLog.log(TAG, "suface change " + param + " width " + width + " height " + height);
        }
    }

    @Override
    public void startRender() {
        LivingLog.log(TAG, "startRender");
    }

    @Override
    public void stopRender() {
        LivingLog.log(TAG, "stopRender");
    }

    /**
     * 相应代理sufaceResume
     */
    public void resumeSurface() {
        LivingLog.logVerbose(TAG, "resumeSurface");
        // Reattaches the stored texture; with none stored this passes null and so detaches.
        setSurface("resume", m_dis_ctrl.getSurfaceTexture());
    }

    @Override
    public void setHandle(long handle) {
        LivingLog.logTag(TAG, "setPlayerId handle=" + handle);
        // Kept only for logging here.
        this.handle = handle;
    }

    public void setPlayer(IQHVCPlayerAdvanced player) {
        // Until a player is set, setSurface hands nothing over and updateTransform treats rotation
        // as 0.
        this.mLiveCloudPlayer = player;
    }


}

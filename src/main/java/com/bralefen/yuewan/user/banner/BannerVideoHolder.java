/*
 * Shows one video page of the banner: a thumbnail with a blurred copy as backdrop, a TextureView
 * sized to the video's aspect ratio, and a play button and loading icon that swap as playback
 * moves on. Playback runs on the shared MediaPlayerClient with this holder passed as its listener,
 * so the player callbacks below drive the view state, and getListener() tells whether this page's
 * video is the one open. A surface made when the TextureView becomes available is kept in
 * surfaceHolder and passed to each startVideo. Video starts from a BannerViewEvent payload bind or
 * from the model's startVideo flag on a full bind.
 */
package com.bralefen.yuewan.user.banner;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.player.MediaPlayerClient;
import com.bralefen.main.media.player.MediaPlayerListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class BannerVideoHolder extends ItemViewHolder<LocalMediaData> implements MediaPlayerListener {
    public static final String TAG = "BannerVideoHolder";

    SimpleDraweeView bannerIc;

    TextureView videoView;

    private View play_btn;

    SimpleDraweeView banner_thumb_blur;

    /**
     * Current model, replaced on every bind; startVideo does nothing while it is null.
     */
    private LocalMediaData url;

    /**
     * Surface over the TextureView's texture; null until the texture is available and again after
     * it is destroyed.
     */
    private Surface surfaceHolder;

    private int screenWidth;

    private View loading_ic;

    private MediaPlayerClient client;

    /**
     * Fits the video into a screenWidth-by-screenWidth box keeping its aspect ratio, e.g.
     * 1920x1080 on a 1080-pixel screen gives 1080x607 and 1080x1920 gives 607x1080. Needs onCreate
     * to have set screenWidth and the views first.
     */
    public void initVideoData(final LocalMediaData localMedia) {
        this.url = localMedia;
        // Without a positive size no box can be computed, so neither the thumbnails nor an
        // autostart happen; the model is still stored, so startVideo can play it.
        if (localMedia.width <= 0 || localMedia.height <= 0) {
            return;
        }
        //这里要适配不同的视频尺寸
        float scaleRate = localMedia.height / (float) localMedia.width;
        int videoViewWidth = screenWidth;
        int videoViewHeight = screenWidth;

        if (localMedia.width > localMedia.height) {
            videoViewHeight = (int) (screenWidth * scaleRate);
        } else if (localMedia.width < localMedia.height) {
            videoViewWidth = (int) (screenWidth / scaleRate);
        }
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        // Params are only reassigned when they differ, so rebinding the same video does not ask
        // for a new layout.
        if (lp.width != videoViewWidth || lp.height != videoViewHeight) {
            lp.width = videoViewWidth;
            lp.height = videoViewHeight;
            videoView.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams icLp = bannerIc.getLayoutParams();

        // The thumbnail gets the same box as the video view, so both line up.
        if (icLp.width != videoViewWidth || icLp.height != videoViewHeight) {
            icLp.width = videoViewWidth;
            icLp.height = videoViewHeight;
            bannerIc.setLayoutParams(icLp);
        }

        FrescoImageLoader.getInstance().loadWithDefaults(bannerIc, localMedia.thumb);
        FrescoImageLoader.getInstance().loadBlurred(banner_thumb_blur, localMedia.thumb);
        // Set by TopBannerHolder.startPlayCurrentVideo so that a full rebind still begins
        // playback; startVideo clears it again.
        if (localMedia.startVideo) {
            startVideo(true);
        }
    }

    @Override
    public void onBufferingUpdate(boolean start, int percent) {
    }

    @Override
    public void onCreate(int pos) {
        bannerIc = getView().findViewById(R.id.p3);
        videoView = getView().findViewById(R.id.VR);
        play_btn = getView().findViewById(R.id.dx);
        banner_thumb_blur = getView().findViewById(R.id.v3);
        loading_ic = findViewById(R.id.Hp);
        client = MediaPlayerClient.getInstance();
        videoView.setSurfaceTextureListener(mSurfaceHolderListenr);
        // Taps on the blurred backdrop are throttled to one per second. Nothing happens while the
        // client reports canStart; a started video is cleared, otherwise the tap is forwarded as a
        // click on the holder's root view.
        RxView.clicks(banner_thumb_blur)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object view) throws Exception {
                        if (client.canStart()) {
                            return;
                        }
                        if (client.isStarted()) {
                            client.clear();
                        } else {
                            getView().performClick();
                        }
                    }
                });
        // initVideoData sizes the views from this value on every bind.
        screenWidth = DisplayUtils.getScreenWidth();
    }

    private TextureView.SurfaceTextureListener mSurfaceHolderListenr = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The surface is kept for the next startVideo and, when this page's video is the one
            // open on the shared client, handed to it now, since openWithSurface may already have
            // run with a null surface.
            Surface s = new Surface(surface);
            surfaceHolder = s;
            if (client.getListener() == BannerVideoHolder.this) {
                client.setSurface(s);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            LivingLog.debug(TAG, "onSurfaceTextureSizeChanged size, witdh: " + width + ", height: " + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Releasing the Surface and returning true lets the TextureView release its
            // SurfaceTexture; the null makes a later startVideo pass no surface until
            // onSurfaceTextureAvailable supplies a new one.
            if (surfaceHolder != null) {
                surfaceHolder.release();
            }
            surfaceHolder = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    @Override
    public void onControlViewState(boolean isShow) {
    }

    @Override
    public void onPlayInfoRefresh(int videoWidth, int videoHeight, int sarNum) {
    }

    @Override
    public boolean onSeekComplete() {
        return true;
    }

    @Override
    public void onPlayerComplete(boolean isError, boolean start) {
        // Back to the idle look after playback ends or fails: play button shown, loading icon
        // gone, and the video view made invisible so it keeps its size.
        ViewUtils.setVisible(play_btn);
        ViewUtils.setGone(loading_ic);
        ViewUtils.setInvisible(videoView);
        if (isError) {
            ToastUtils.showShortToast(BaseApplication.getContext(), "网络异常，加载失败");
        }
    }

    @Override
    public boolean onPrepare() {
        return true;
    }

    @Override
    public void onVideoCapture(Bitmap bitmap) {

    }

    @Override
    public void onStart() {
        // Playback has begun: the video view replaces the play button and the loading icon.
        ViewUtils.setGone(play_btn);
        ViewUtils.setGone(loading_ic);
        ViewUtils.setVisible(videoView);
    }

    @Override
    public void onViewDetachedFromWindow() {
        // Playback stops when this page leaves the window with its video open; the client is
        // shared, so another page's video plays on.
        if (client.getListener() == this) {
            client.clear();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    public void pauseVideo() {
        client.suspend();
    }

    public void resumeVideo() {
        // Avoids calling start again on a client that is already playing.
        if (client.isPlaying()) {
            return;
        }
        client.start();
    }

    public void startVideo(boolean start) {
        if (url == null) {
            return;
        }
        // The surface may still be null here; onSurfaceTextureAvailable hands it over later when
        // this holder is the client's listener. The loading icon stays until onStart or
        // onPlayerComplete hides it.
        client.openWithSurface(url.path, BannerVideoHolder.this, surfaceHolder, start, false);
        ViewUtils.setVisible(loading_ic);
        ViewUtils.setGone(play_btn);
        // Cleared so a later full bind of this model does not start it again through
        // initVideoData.
        url.startVideo = false;

    }

    public void stopVideo() {
        client.clear();
    }

    @Override
    public void onSetValues(LocalMediaData model, PositionInfo pos, Object payloadObj) {
        this.url = model;
        // A BannerViewEvent payload only starts or stops playback and skips the rebind, so the
        // page is not resized or reloaded. Any other payload, or an event with neither flag set,
        // falls through to a full bind.
        if (payloadObj != null && payloadObj instanceof BannerViewEvent) {
            BannerViewEvent bannerViewEvent = (BannerViewEvent) payloadObj;
            if (bannerViewEvent.startVideoPlay) {
                startVideo(true);
                return;
            } else if (bannerViewEvent.stopVideoPlay) {
                stopVideo();
                return;
            }
        }
        onSetValues(model, pos);
    }

    @Override
    public void onSetValues(LocalMediaData model, PositionInfo pos) {
        this.url = model;
        initVideoData(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.M1;
    }
}

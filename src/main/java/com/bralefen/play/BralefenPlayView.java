/*
 * Wraps a QHVCPlayer in a layout that holds a texture view for video and an image view for a cover
 * picture, and ties playback to the view's window attachment. Callers give a url, optionally with
 * a stream id. startPlayer either starts at once or, before attachment, sets pendingPlay so that
 * onAttachedToWindow starts playback later. Player callbacks update the shared fields (playing,
 * paused, position, video size) and are passed on to an OnPlayStateListener; size, info and cover
 * work is posted to the UI thread through JobWorker. With keepAlive, detaching pauses instead of
 * releasing, and a finished video leaves its last frame as the cover. Static helpers probe media
 * files and write thumbnails through JPlayer.
 */
package com.bralefen.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.network.HttpConstant;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.QhvcSdkHelper;
import com.qihoo.livecloud.play.MediaInfo;
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.livecloud.play.jni.JPlayer;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BralefenPlayView extends RelativeLayout implements ILiveCloudDisplay {

    /**
     * Public error codes for callers; nothing in this class reads or reports them.
     */
    public static final int ERROR_CONNECT_FAILED = 7501;
    public static final int ERROR_STREAM_FAILED = 7502;
    public static final int SCALE_MODE_FILL = 2;
    public static final int SCALE_MODE_FIT = 1;
    public static final int STATE_IDLE = 0;
    private static final String TAG;

    static {
        // The SDK helper is initialised once, when the class is loaded, so it runs before any
        // instance can construct a QHVCPlayer in initPlayer.
        TAG = BralefenPlayView.class.getSimpleName();
        QhvcSdkHelper.getInstance().init();
    }

    /**
     * Stays null in edit mode because inflation is skipped there, which is why every use below
     * checks for null.
     */
    private QHVCTextureView textureView=null;
    private String videoUrl;
    private String label;
    private boolean mute=false;
    private boolean playing=false;
    private boolean paused=false;
    /**
     * Updated by the progress callback and never reset, so startPlayer can report the previous
     * position to the listener when playback restarts.
     */
    private int currentPosition=0;
    private int duration=0;
    private ImageView coverView=null;
    private Bitmap coverBitmap=null;
    /**
     * Sent as a player option only when greater than zero and only on the stream-id path of
     * configureDataSource; the default is 1000.
     */
    private int previewDuration=1000;
    /**
     * Set true at the start of onAttachedToWindow and false at the start of onDetachedFromWindow;
     * startPlayer checks it to decide between starting now and deferring.
     */
    private AtomicBoolean attached=new AtomicBoolean(false);
    private boolean keepAlive=false;
    /**
     * When false, the next unInitPlayer call does nothing except set this back to true, so it
     * skips exactly one release.
     */
    private boolean needUnInit=true;
    /**
     * Records that startPlayer ran while detached; onAttachedToWindow replays it if a url is set.
     */
    AtomicBoolean pendingPlay = new AtomicBoolean(false);
    private String streamId;
    private int playMode;
    /**
     * Read only by updateLayoutSize, where 0 and 1 choose a scale and any other value keeps the
     * view's own size.
     */
    private int scaleMode=1;
    /**
     * View and video sizes use 0 to mean "not known yet"; updateLayoutSize does nothing until all
     * four are non-zero.
     */
    private int viewWidth=0;
    private int viewHeight=0;
    private int videoWidth=0;
    private int videoHeight=0;
    /**
     * When false, the cover view keeps its own layout params and does not follow the video's
     * scaled size.
     */
    private boolean showCover=true;
    private BralefenPlayView.OnPlayStateListener listener=null;
    private QHVCPlayer player;

    public BralefenPlayView(Context context) {
        this(context, null);
    }

    public BralefenPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor no views are inflated and no player is created later, because
        // onAttachedToWindow also skips all player work in edit mode.
        if (!isInEditMode()){
            this.inflateViews(context);
        }
    }

    /**
     * Creates a player only if none exists, binds player and texture view to each other, and
     * registers all callbacks. startPlayer and onAttachedToWindow both rely on this being a no-op
     * when a player is already present.
     */
    private void initPlayer() {
        if (this.player == null){
            QHVCPlayer newPlayer;
            this.player = newPlayer = new QHVCPlayer(this.getContext());
            if (this.textureView != null){
                this.textureView.setPlayer(newPlayer);
            }
            newPlayer.setDisplay(this.textureView);
            this.setPlayerListeners();
        }
    }

    /**
     * Private variant of generateThumbnail that always takes the frame at time 0 and logs nothing.
     */
    private boolean createThumbnail(String videoPath, String jpgPath, int width, int height) {
        File jpgFile;
        if ((jpgFile = new File(jpgPath)).exists()){
            jpgFile.delete();
        }
        int result = JPlayer.genthumb(videoPath, jpgPath, width, height, 0L);
        boolean success;
        if (result >= 0){
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Any file already at jpgPath is deleted first. Success means only that genthumb returned zero
     * or more; a negative result is logged and reported as false.
     */
    public static boolean generateThumbnail(String videoPath, String jpgPath, int width, int height, int time) {
        File jpgFile;
        if ((jpgFile = new File(jpgPath)).exists()){
            jpgFile.delete();
        }
        int result = JPlayer.genthumb(videoPath, jpgPath, width, height, (long) time);
        boolean success;
        if (result >= 0){
            success = true;
        } else {
            success = false;
        }
        if (!success){
            Log.e(TAG, "JPlayer.genthumb ERROR videoPath=" + videoPath + " jpgPath=" + jpgPath);
        }
        return success;
    }

    /**
     * Sizes the texture view, and the cover when shown, to the video scaled by one factor, centred
     * with margins. Example: a 1080x1920 view and 1920x1080 video give widthRatio 0.5625 and
     * heightRatio about 1.778. Mode 0 picks 0.5625, giving 1080x607 with top and bottom margins of
     * (1920-607)/2 = 656. Mode 1 picks 1.778, giving 3413x1920 with side margins of (1080-3413)/2
     * = -1166, so the overflow is cropped equally on both sides.
     */
    private void updateLayoutSize() {
        if (this.viewWidth != 0 && this.viewHeight != 0 && this.videoWidth != 0 && this.videoHeight != 0){
            float widthRatio = (float) this.viewWidth / this.videoWidth;
            float heightRatio = (float) this.viewHeight / this.videoHeight;
            float scale;
            // scale mode 0 keeps the whole video inside the view, mode 1 fills the view
            if (widthRatio >= heightRatio){
                if (this.scaleMode == 0){
                    scale = heightRatio;
                } else if (this.scaleMode == 1){
                    scale = widthRatio;
                } else {
                    scale = 0.0F;
                }
            } else if (widthRatio < heightRatio){
                if (this.scaleMode == 0){
                    scale = widthRatio;
                } else if (this.scaleMode == 1){
                    scale = heightRatio;
                } else {
                    scale = 0.0F;
                }
            } else {
                // Reached only when a ratio is NaN; a scale of 0 keeps the view's own size below.
                scale = 0.0F;
            }
            int width = this.viewWidth;
            int height = this.viewHeight;
            if (scale != 0.0F){
                width = (int) (this.videoWidth * scale);
                height = (int) (this.videoHeight * scale);
            }
            LayoutParams params = new LayoutParams(width, height);
            // The margins hold half the size difference on each side; they are negative when the
            // scaled video is larger than the view.
            if (width != this.viewWidth){
                params.setMargins((this.viewWidth - width) / 2, 0, (this.viewWidth - width) / 2, 0);
            }
            if (height != this.viewHeight){
                params.setMargins(0, (this.viewHeight - height) / 2, 0, (this.viewHeight - height) / 2);
            }
            if (this.textureView != null){
                this.textureView.setLayoutParams(params);
            }
            if (this.coverView != null && this.showCover){
                LayoutParams coverParams = new LayoutParams(width, height);
                if (width != this.viewWidth){
                    coverParams.setMargins((this.viewWidth - width) / 2, 0, (this.viewWidth - width) / 2, 0);
                }
                if (height != this.viewHeight){
                    coverParams.setMargins(0, (this.viewHeight - height) / 2, 0, (this.viewHeight - height) / 2);
                }
                this.coverView.setLayoutParams(coverParams);
            }
        }
    }

    /**
     * With a stream id the player gets source type 0, the stream id and an options map carrying
     * test scheduling, preview length and mute; without one it gets type 1 and the plain url. Must
     * run after initPlayer, since it dereferences player.
     */
    private void configureDataSource() {
        // Without a stream id the url itself is the data source, and the label falls back to it.
        if (TextUtils.isEmpty(this.streamId)){
            if (TextUtils.isEmpty(this.label)){
                this.label = this.videoUrl;
            }
            this.player.setDataSource(1, this.videoUrl, null);
        } else {
            HashMap<String, Object> options = new HashMap<String, Object>();
            if (HttpConstant.testMode){
                options.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", "http://g2.test.live.360.cn/");
            }
            if (this.previewDuration > 0){
                options.put("com.qihoo.videocloud.QHVCPlayer.previewDuration", Integer.valueOf(this.previewDuration));
            }
            options.put("com.qihoo.videocloud.QHVCPlayer.mute", Boolean.valueOf(this.mute));
            this.player.setDataSource(0, this.videoUrl, "YOUR_CHANNEL_ID", this.streamId, options);
        }
    }

    /**
     * Returns 0 when the probe fails, so a 0 result does not tell failure apart from a zero-length
     * file.
     */
    public static long getVideoDuration(String path) {
        MediaInfo info = new MediaInfo();
        return JPlayer.getmediaInfo(path, info) < 0 ? 0L : info.getDuration();
    }

    /**
     * Returns null when JPlayer cannot read the file, otherwise the filled MediaInfo.
     */
    public static MediaInfo getMediaInfo(String path) {
        MediaInfo info = new MediaInfo();
        return JPlayer.getmediaInfo(path, info) < 0 ? null : info;
    }

    /**
     * Registers every player callback. They read this view's fields, which are not synchronised;
     * only releasePlayer and the error cleanup share a lock.
     */
    private void setPlayerListeners() {
        this.player.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Mute is applied before start so that a setMute made while preparing takes
                // effect; playback begins automatically once preparation finishes.
                QHVCPlayer preparedPlayer = BralefenPlayView.this.player;
                boolean muted = BralefenPlayView.this.mute;
                if (preparedPlayer != null){
                    preparedPlayer.setMute(muted);
                    preparedPlayer.start();
                }
            }
        });
        this.player.setOnSeekCompleteListener(new IQHVCPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(int playerId) {
                if (BralefenPlayView.this.listener != null){
                    BralefenPlayView.this.listener.onSeekComplete2();
                }
            }
        });
        this.player.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            @Override
            public boolean onError(int playerId, int what, int extra) {
                BralefenPlayView.this.playing = false;
                // The failing player is captured so the background release can tell whether a new
                // player was created in the meantime and leave that one alone.
                final QHVCPlayer failedPlayer = BralefenPlayView.this.player;
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Locks on the same monitor as the synchronized releasePlayer, so this
                        // identity check and the release cannot interleave with another release.
                        synchronized (BralefenPlayView.this) {
                            if (BralefenPlayView.this.player == failedPlayer) {
                                BralefenPlayView.this.releasePlayer();
                            }
                        }
                    }
                });
                if (BralefenPlayView.this.listener != null){
                    BralefenPlayView.this.listener.onError(what, extra);
                }

                // Returning false passes the error on to the player's default handling.
                return false;
            }
        });
        this.player.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int playerId) {
                // With keepAlive and no usable cover, the last frame is captured on the UI thread
                // and becomes the cover. The texture view is hidden so the cover
                // shows. startPlayer makes it visible again.
                if (BralefenPlayView.this.keepAlive && (BralefenPlayView.this.coverBitmap == null || BralefenPlayView.this.coverBitmap.isRecycled())){
                    JobWorker.Task<Object> coverTask = new JobWorker.Task<Object>() {
                        @Override
                        public void onComplete(Object result) {
                            try {
                                BralefenPlayView.this.setCoverBitmap(BralefenPlayView.this.captureFrame());
                                if (BralefenPlayView.this.coverView.getVisibility() == VISIBLE && BralefenPlayView.this.textureView != null){
                                    BralefenPlayView.this.textureView.setVisibility(INVISIBLE);
                                }
                            } catch (Exception e) {
                            }

                        }
                    };
                    JobWorker.submitOnUiThread(coverTask);
                }
                // The player is released right away on the callback thread, while the cover
                // capture runs later on the UI thread from the texture view's current content.
                BralefenPlayView.this.releasePlayer();
                if (BralefenPlayView.this.listener != null){
                    BralefenPlayView.this.listener.onCompletion2();
                }
            }
        });
        this.player.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int playerId, final int width, final int height) {
                JobWorker.Task<Object> sizeTask = new JobWorker.Task<Object>() {
                    @Override
                    public void onComplete(Object result) {
                        // Sizes that arrive before the first layout are not stored; only the ratio
                        // below reaches the texture view.
                        if (BralefenPlayView.this.viewWidth != 0 && BralefenPlayView.this.viewHeight != 0){
                            // Layout and listener run only when the size really changed, so
                            // repeated reports of the same size cost nothing.
                            if (BralefenPlayView.this.videoWidth != width || BralefenPlayView.this.videoHeight != height){
                                BralefenPlayView.this.videoWidth = width;
                                BralefenPlayView.this.videoHeight = height;
                                BralefenPlayView.this.updateLayoutSize();
                                if (BralefenPlayView.this.listener != null){
                                    BralefenPlayView.this.listener.onVideoSizeChanged(width, height);
                                }
                            }
                        }
                        if (BralefenPlayView.this.textureView != null){
                            BralefenPlayView.this.textureView.setVideoRatio((float) width * 1.0F / (float) height);
                        }
                    }
                };
                JobWorker.submitOnUiThread(sizeTask);
            }
        });
        this.player.setOnBufferingEventListener(new IQHVCPlayer.OnBufferingEventListener() {
            @Override
            public void onBufferingStart(int playerId) {
                if (BralefenPlayView.this.listener != null){
                    BralefenPlayView.this.listener.onBufferingStart();
                }
            }

            @Override
            public void onBufferingProgress(int playerId, int progress) {
            }

            @Override
            public void onBufferingStop(int playerId) {
                if (BralefenPlayView.this.listener != null){
                    BralefenPlayView.this.listener.onBufferingStop();
                }
            }
        });
        this.player.setOnProgressChangeListener(new IQHVCPlayer.onProgressChangeListener() {
            @Override
            public void onProgressChange(int playerId, int position, int total) {
                // Position and total are stored before the listener runs, so getDuration reflects
                // the latest report.
                BralefenPlayView.this.currentPosition = position;
                BralefenPlayView.this.duration = total;
                if (BralefenPlayView.this.listener != null){
                    BralefenPlayView.this.listener.onProgress(position, total);
                }
            }
        });
        this.player.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
            @Override
            public void onInfo(final int playerId, final int infoCode, final int extra) {
                // Events from a player that has since been released or replaced carry a different
                // id and are dropped, so they cannot touch the current view state.
                if (BralefenPlayView.this.player != null && BralefenPlayView.this.player.getPlayerId() == (long) playerId){
                    JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                        @Override
                        public void onComplete(Object result) {
                            int code = infoCode;
                            if (code != 2001){
                                switch (code) {
                                    case 2010:
                                        // Code 2010 drives one texture render step unless playback
                                        // is paused by this view.
                                        if (BralefenPlayView.this.textureView != null && !BralefenPlayView.this.paused){
                                            BralefenPlayView.this.textureView.render_proc(1L, 0L);
                                            return;
                                        }

                                        return;
                                    case 2011:
                                    default:
                                        return;
                                    case 2012:
                                        if (BralefenPlayView.this.listener != null){
                                            BralefenPlayView.this.listener.onRenderStart();
                                            return;
                                        }

                                        return;
                                    case 2013:
                                        Log.e(BralefenPlayView.TAG, "dvrender err " + extra);
                                        return;
                                    case 2014:
                                        // Code 2014 pauses the texture surface; codes not listed
                                        // here, including 2011, are ignored.
                                        if (BralefenPlayView.this.textureView != null){
                                            BralefenPlayView.this.textureView.pauseSurface();
                                            return;
                                        }

                                        return;
                                }
                            } else {
                                try {
                                    if (BralefenPlayView.this.player != null){
                                        // Code 2001 re-applies the stored mute flag to the player;
                                        // any failure is logged and playback goes on.
                                        BralefenPlayView.this.player.setMute(BralefenPlayView.this.mute);
                                    }
                                } catch (Exception e) {
                                    Log.e(BralefenPlayView.TAG, "INFO_LIVE_PLAY_START", e);
                                }

                            }
                        }
                    });
                }
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.n6;
    }

    /**
     * Subclasses can override getLayoutId, but the layout must contain a QHVCTextureView and an
     * ImageView with these ids, or the casts here fail.
     */
    protected void inflateViews(Context context) {
        inflate(context, this.getLayoutId(), this);
        this.textureView = (QHVCTextureView) this.findViewById(R.id.px);
        this.coverView = (ImageView) this.findViewById(R.id.wi);
    }

    /**
     * Reads the texture view's current content at the video's size; any exception, including from
     * a zero size or a null texture view, gives null.
     */
    public Bitmap captureFrame() {
        try {
            Bitmap frame = this.textureView.getBitmap(this.videoWidth, this.videoHeight);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void playUrl(String url) {
        this.playUrlWithMode(url, 0);
    }

    public void playUrlWithMode(String url, int mode) {
        this.playUrlFull(url, mode, null);
    }

    /**
     * A null or empty url does nothing. Otherwise the stream id is cleared so configureDataSource
     * takes the plain-url path, and the old player is released before the new url is stored and
     * playback starts.
     */
    public void playUrlFull(String url, int mode, String label) {
        if (!TextUtils.isEmpty(url)){
            String trimmedUrl = url.trim();
            this.streamId = null;
            this.paused = false;
            this.releasePlayer();
            this.videoUrl = trimmedUrl;
            this.playMode = mode;
            this.label = label;
            this.startPlayer();
        }
    }

    /**
     * Returns true only when it actually moved from playing to paused. An IllegalStateException
     * from the player is only printed, and the flags are still set to paused.
     */
    public boolean pause() {
        LivingLog.log(TAG, "pause:isPlaying:" + this.playing + "isPause:" + this.paused);
        if (this.playing && !this.paused && this.player != null){
            if (this.textureView != null){
                this.textureView.pauseSurface();
            }
            try {
                this.player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            this.paused = true;
            this.playing = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets the flags only while a player exists; with no player they are already cleared by
     * releasePlayer.
     */
    public void clearPlayState() {
        if (this.player != null){
            this.playing = false;
            this.paused = false;
        }
    }

    /**
     * Seeking to the exact current position, past the first second, goes one second back instead.
     * Example: currentPosition 5000 and seekTo(5000) seek to 4000; seekTo(800) at position 800
     * seeks to 800.
     */
    public void seekTo(int position) {
        if (this.player != null) {
            try {
                int current;
                if ((current = this.currentPosition) > 1000 && current == position){
                    this.player.seekTo(current - 1000);
                    return;
                }
                this.player.seekTo(position);
                return;
            } catch (IllegalStateException e) {
                Log.e(TAG, "seekTo " + position, e);
                return;
            }
        }
    }

    /**
     * Passing null recycles the old bitmap and hides nothing; a new bitmap replaces the reference
     * without recycling the old one. The cover is shown only for a non-null, unrecycled bitmap.
     */
    public void setCoverBitmap(Bitmap bitmap) {
        if (bitmap == null && this.coverBitmap != null) {
            this.coverBitmap.recycle();
            this.coverBitmap = null;
        }
        this.coverBitmap = bitmap;
        if (this.coverView != null && bitmap != null && !bitmap.isRecycled()){
            try {
                this.coverView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.coverView.setVisibility(VISIBLE);
        }
    }

    public void setShowCover(boolean show) {
        this.showCover = show;
    }

    public void setMute(boolean mut) {
        this.mute = mut;
        if (this.player != null) {
            try {
                this.player.setMute(mut);
            } catch (IllegalStateException e) {
                Log.e(TAG, "setMute", e);
            }
        }
    }

    public void setNeedUnInit(boolean need) {
        this.needUnInit = need;
    }

    public void setPlayStateListener(OnPlayStateListener stateListener) {
        this.listener = stateListener;
    }

    public void setPreviewDuration(int previewDuration) {
        this.previewDuration = previewDuration;
    }

    /**
     * Outline clipping needs API 21 or later; on older versions, or with no texture view, the call
     * does nothing, and errors are ignored.
     */
    public void setCornerRadius(float radius) {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.textureView != null) {
                this.textureView.setOutlineProvider(new BralefenPlayViewOutlineProvider(radius));
                this.textureView.setClipToOutline(true);
            }
        } catch (Exception e) {
        }

    }

    public void setScaleMode(int mode) {
        this.scaleMode = mode;
    }

    /**
     * Only stores the source; nothing plays until startPlayer runs, which takes the stream path
     * when streamId is not empty.
     */
    public void setDataSource(String url, String streamId) {
        this.videoUrl = url;
        this.streamId = streamId;
    }

    public boolean resume() {
        return this.resumeWithMode(0);
    }

    /**
     * Acts only after this view's own pause. If the player reports that it is not paused, the
     * source is set again before start.
     */
    public boolean resumeWithMode(int mode) {
        if (this.isPaused() && this.player != null) {
            this.paused = false;
            this.playing = true;
            if (this.textureView != null){
                this.textureView.resumeSurface();
            }
            this.playMode = mode;
            if (!this.player.isPaused()){
                this.configureDataSource();
            }

            this.player.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Before attachment only pendingPlay is set. After attachment the player is created if needed,
     * given its source, given this view as its display so setHandle is called, and prepared
     * asynchronously; start then happens in onPrepared.
     */
    public void startPlayer() {
        if (!this.attached.get()){
            this.pendingPlay.set(true);
        } else {
            this.pendingPlay.set(false);
            this.initPlayer();
            this.playing = true;
            this.configureDataSource();
            this.player.setDisplay(this);
            if (this.player != null) {
                if (this.textureView != null) {
                    this.textureView.onPlay();
                }
                this.player.prepareAsync();
            }

            this.paused = false;
            // A restart after earlier progress tells the listener the old position with an unknown
            // duration of 0.
            if (this.listener != null && this.currentPosition != 0) {
                this.duration = 0;
                this.listener.onProgress(this.currentPosition, 0);
            }

            try {
                // Undoes the hiding done when a keepAlive video completes, so the new video is
                // visible over the cover.
                if (this.keepAlive && this.textureView != null && this.textureView.getVisibility() == INVISIBLE){
                    this.textureView.setVisibility(VISIBLE);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Stops and releases the player and clears it, so later calls and stale info events find no
     * player. Exceptions from stop or release are ignored so the reference is still cleared.
     */
    public synchronized void releasePlayer() {
        System.currentTimeMillis();
        if (this.player != null) {
            this.playing = false;
            this.paused = false;

            try {
                this.player.stop(0);
                this.player.release();
            } catch (Exception e) {
            }

            this.player = null;
        }
    }

    @Override
    public void startRender() {
    }

    @Override
    public void stopRender() {
    }

    /**
     * Skips one call when needUnInit is false. With keepAlive the cover bitmap is recycled before
     * the player is released.
     */
    public void unInitPlayer() {
        LivingLog.log(TAG, "unInitPlayer:mNeedUnInit:" + this.needUnInit);
        if (!this.needUnInit){
            this.needUnInit = true;
        } else {
            if (this.keepAlive){
                this.setCoverBitmap((Bitmap)null);
            }

            if (this.player != null) {
                this.releasePlayer();
                this.paused = false;
                this.playing = false;
                return;
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (this.isInEditMode()) {
            super.onAttachedToWindow();
        } else {
            // Attachment is recorded before anything starts, so the startPlayer calls below take
            // the immediate path.
            this.attached.set(true);
            super.onAttachedToWindow();
            if (this.pendingPlay.get() && !TextUtils.isEmpty(this.videoUrl)) {
                // Without a stream id the url goes through playUrl, which releases any player and
                // resets mode and label; with one, startPlayer is called directly so the stream id
                // is kept.
                if (TextUtils.isEmpty(this.streamId)) {
                    this.playUrl(this.videoUrl);
                } else {
                    this.startPlayer();
                }
            } else {
                // With nothing pending, an idle player is created so later resume or start calls
                // find one.
                this.initPlayer();
            }

            if (this.keepAlive) {
                // Continues a video that onDetachedFromWindow paused; resume does nothing unless
                // this view paused it.
                this.resume();
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first so any startPlayer called during detach is deferred rather than run.
        this.attached.set(false);
        super.onDetachedFromWindow();
        if (!this.keepAlive) {
            this.unInitPlayer();
        } else {
            this.pause();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout runs often; the scaling is recomputed only when the view size changed and the
        // video size is already known.
        if (this.viewWidth != this.getWidth() || this.viewHeight != this.getHeight()) {
            this.viewWidth = this.getWidth();
            this.viewHeight = this.getHeight();
            if (this.videoWidth != 0 && this.videoHeight != 0) {
                this.updateLayoutSize();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        try {
            if (this.player != null) {
                QHVCPlayer currentPlayer = this.player;
                boolean disable;
                // Any visibility other than VISIBLE stops rendering, while the player keeps its
                // position.
                if (visibility == VISIBLE) {
                    disable = false;
                } else {
                    disable = true;
                }

                // Exceptions are logged and not rethrown, so a player in a bad state does not
                // break the visibility change.
                currentPlayer.disableRender(disable);
            }
        } catch (IllegalStateException e) {
            LivingLog.logException(TAG, "onWindowVisibilityChanged", e);
        }

    }

    @Override
    public void setHandle(long handle) {
        if (this.textureView != null && this.player != null){
            // The texture view gets the current player's id rather than the handle argument, and
            // nothing happens before a player exists.
            this.textureView.setHandle(this.player.getPlayerId());
        }

    }

    /**
     * There is no way to turn keepAlive off again; it changes detach, completion, uninit and
     * attach handling.
     */
    public void enableKeepAlive() {
        this.keepAlive = true;
    }

    public long getPlayerId() {
        // 0 means there is no current player.
        return this.player == null ? 0L : this.player.getPlayerId();
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * Most callbacks are called directly on the player's callback thread; onVideoSizeChanged and
     * onRenderStart are posted to the UI thread. onPrepared2 is declared but never called by this
     * class.
     */
    public interface OnPlayStateListener {
        void onBufferingStart();

        void onBufferingStop();

        void onCompletion2();

        void onError(int what, int extra);

        void onPrepared2();

        void onProgress(int position, int duration);

        void onRenderStart();

        void onSeekComplete2();

        void onVideoSizeChanged(int width, int height);
    }
}

/*
 * Full-screen player for the one media item handed over through VideoBuilder's static field.
 * onCreate sizes the video surface and thumbnail to the screen width, shows the thumbnail and
 * calls startPlay. startPlay creates a QHVCPlayer bound to the texture view, sets the media path
 * as its source, registers listeners and prepares asynchronously. Preparation starts playback,
 * info callbacks hide the loading indicator and drive rendering, and completion, back or a tap on
 * the root or video releases the player and closes the screen. Every release path sets qhvcPlayer
 * to null, and the callbacks check it first, so stopPlay can run more than once.
 */
package com.bralefen.yuewan.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.player.EasyPlayerListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.yuewan.live.LiveEnterHolder;
import com.prinono.zego.uitl.PlayViewUtil;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerActivity extends BaseActivity {
    private VideoBuilder mMediaBuild = null;

    private EasyPlayerListener<LocalMediaData> easyPlayerListener;
    public QHVCTextureView textureView;
    private SimpleDraweeView play_thumb_view;
    private View loading_ic;
    ViewGroup myRootLayout;
    private LiveEnterHolder liveEnterHolder;

    /**
     * Fits both views to the screen width and keeps the media's aspect ratio, capped at the
     * maximum play height. For example, a 720x1280 item on a 1080 px wide screen gives
     * 1280/720*1080 = 1920 before the cap. A zero width gives float infinity, which casts to
     * Integer.MAX_VALUE and so ends up at maxHeight.
     */
    private void updateZeroRotateView() {
        LocalMediaData data = mMediaBuild.data;
        ViewGroup.LayoutParams tvLayoutParams = textureView.getLayoutParams();
        int screenWidth = DisplayUtils.getScreenWidth();
        int maxHeight = PlayViewUtil.getMaxPlayHeight();
        int height = Math.min((int) ((float) data.height / data.width * screenWidth), maxHeight);
        // Layout params are reassigned only when a size differs, so an unchanged view does not
        // request a new layout.
        if (tvLayoutParams.width != screenWidth || tvLayoutParams.height != height) {
            tvLayoutParams.width = screenWidth;
            tvLayoutParams.height = height;
            textureView.setLayoutParams(tvLayoutParams);
        }
        ViewGroup.LayoutParams sdvLayoutParams = play_thumb_view.getLayoutParams();
        if (sdvLayoutParams.width != screenWidth || sdvLayoutParams.height != height) {
            sdvLayoutParams.width = screenWidth;
            sdvLayoutParams.height = height;
            play_thumb_view.setLayoutParams(sdvLayoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        processFinish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance closes at once, because the media comes only from the static builder
        // field and is not part of the saved state.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.Oc);
        myRootLayout = findViewById(R.id.ex);
        textureView = this.findViewById(R.id.jB);
        play_thumb_view = findViewById(R.id.hx);
        loading_ic = findViewById(R.id.Hp);
        // Must come before updateZeroRotateView, the thumbnail load and startPlay, which all read
        // mMediaBuild.data.
        mMediaBuild = VideoBuilder.crossInstance;
        updateZeroRotateView();
        FrescoImageLoader.getInstance().loadWithDefaults(play_thumb_view, mMediaBuild.data.thumb);
        // A tap on the background or on the video acts like back: it stops playback and closes the
        // screen.
        myRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerActivity.this.onBackPressed();
            }
        });
        textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerActivity.this.onBackPressed();
            }
        });
        liveEnterHolder = new LiveEnterHolder();
        liveEnterHolder.bindView(findViewById(R.id.io));
        liveEnterHolder.onCreate(0);
        liveEnterHolder.hide();
        startPlay();
    }

    @Override
    protected void onDestroy() {
        // Releases the player when the activity is destroyed without going through processFinish.
        // After processFinish this call does nothing, because qhvcPlayer is already null.
        super.onDestroy();
        stopPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (qhvcPlayer != null) qhvcPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Shared exit path for back, taps, a source failure and playback completion.
     */
    public void processFinish() {
        stopPlay();
        finish();
    }

    /**
     * The player is attached to the texture view before the source is set. All listeners are
     * registered before prepareAsync, so they are already in place when preparation finishes. The
     * loading indicator stays visible until an info callback of type 2012 arrives.
     */
    public void startPlay() {
        String playurl = mMediaBuild.data.path;
        ViewUtils.setVisible(loading_ic);
        qhvcPlayer = new QHVCPlayer(this);
        textureView.setPlayer((QHVCPlayer) qhvcPlayer);
        textureView.onPlay();
        qhvcPlayer.setDisplay(textureView);
        try {
            Map<String, String> options = new HashMap<>();
            options.put("com.qihoo.videocloud.QHVCPlayer.schedule_encode_type", "h264");
            Log.i("jdoe", "GroupMediaViewer:startPlay playurl:" + playurl);
            qhvcPlayer.setDataSource(1, playurl, null);
        } catch (Exception e) {
            // On a source failure, no listeners are set and prepare never runs, so the player is
            // released and the screen closes.
            Log.e("jdoe", "GroupMediaViewer:startPlay setDataSource failed", e);
            ToastUtils.showShortToast(this, "setDataSource 异常");
            processFinish();
            return;
        }
        qhvcPlayer.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Preparation can finish after stopPlay has already released and cleared the
                // player.
                if (qhvcPlayer != null) {
                    qhvcPlayer.start();
                }
            }
        });
        qhvcPlayer.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int sar_width) {
                // The handler is bound to the looper of the thread that constructed the activity,
                // which is the main thread. So the view changes run there, not on whatever thread
                // delivers this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (textureView != null) {
                            textureView.setDisplayMode(0);
                            textureView.setTranslate(0, 0);
                            textureView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        qhvcPlayer.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
            @Override
            public void onInfo(final int category, final int type, final int extra) {
                // Type 2010 renders only while the player exists and is not paused, and type 2014
                // pauses the surface. Type 2012 is the only type that hides the loading indicator.
                if (type == 2010) {
                    if (textureView != null && qhvcPlayer != null && !qhvcPlayer.isPaused()) {
                        textureView.render_proc(1, 0);
                    }
                } else if (type == 2014) {
                    if (textureView != null) {
                        textureView.pauseSurface();
                    }
                } else if (type == 2012) {
                    ViewUtils.setGone(loading_ic);
                }
            }
        });


        qhvcPlayer.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            @Override
            public boolean onError(int category, int what, int extra) {
                return false;
            }
        });
        qhvcPlayer.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int category) {
                // Releases the player inline and clears the field. The following onBackPressed
                // then reaches stopPlay with a null player and only finishes the activity.
                if (qhvcPlayer != null) {
                    if (textureView != null) {
                        textureView.stopRender();
                    }
                    qhvcPlayer.stop();
                    qhvcPlayer.release();
                    qhvcPlayer = null;
                }
                VideoPlayerActivity.this.onBackPressed();

            }
        });


        try {
            // If preparation throws, the screen stays open with the player still held, and it is
            // released later by processFinish or onDestroy.
            qhvcPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            ToastUtils.showShortToast(this, "prepareAsync 异常");
            return;
        }
    }


    public void stopPlay() {
        if (qhvcPlayer != null) {
            if (textureView != null) {
                textureView.stopRender();
            }
            qhvcPlayer.stop();
            qhvcPlayer.release();
            qhvcPlayer = null;
        }
    }

    /**
     * Null whenever no player is live. Every use checks this before touching the player.
     */
    private IQHVCPlayerAdvanced qhvcPlayer;

    private Handler handler = new Handler(Looper.myLooper());

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}

/*
 * Plays one MediaBean's video inside a GroupVideoView through a QHVC player. Callers set the view
 * and media first, since prepare and startPlayer read both without null checks. prepare shows the
 * thumbnail and play button, wires tap handling and starts asynchronous preparation. The prepared
 * callback then starts playback and hides the buttons. The flags playing, prepared and
 * controlVisible are shared by tap handling, player callbacks and the public play, pause and stop
 * methods. Callbacks that touch views are posted to a Handler on the constructing thread's looper.
 */
package com.pelmevio.newdynamic;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.controller.BaseControllerListener;
import com.bralefen.R;
import com.bralefen.bean.MediaBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class GroupMediaViewerManager {

    private Context context;
    /**
     * Set true only inside the posted prepared callback and cleared on reset or stop.
     * resumePlayback uses it to choose between starting the existing player and building a new
     * one.
     */
    private boolean prepared;

    private GroupVideoView videoView;

    private IQHVCPlayerAdvanced player;
    /**
     * Records the requested state, not the player's. It is set before the player actually starts,
     * and cleared by pause, reset or completion.
     */
    private boolean playing;
    /**
     * Toggled by showControl and hideControlRunnable. A tap reads it to decide whether to show or
     * hide the control.
     */
    private boolean controlVisible;

    private MediaBean media;

    /**
     * Checked by the delayed button hide posted for info code 2012, which does nothing when this
     * is true.
     */
    private boolean destroyed;

    /**
     * Player callbacks post their view work here, so it runs on the looper of the thread that
     * constructed the manager.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Clears controlVisible only while playing, so after a pause the control stays marked visible.
     */
    private Runnable hideControlRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("zsn", "GroupMediaViewer hideControlRunnable");
            if (playing) {
                controlVisible = false;
            }
        }
    };

    private BaseControllerListener imageListener = new BaseControllerListener() {

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
        }

        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            videoView.coverLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Removing the pending hide before posting restarts the timer. For example, calls at 0 ms and
     * 1500 ms hide at 3500 ms, not 2000 ms.
     */
    private void showControl() {
        controlVisible = true;
        Log.i("zsn", "GroupMediaViewer showControl");
        handler.removeCallbacks(hideControlRunnable);
        handler.postDelayed(hideControlRunnable, GroupMediaViewerManager.this.hideDelay);
    }

    /**
     * Delay in milliseconds between the latest showControl call and the hide.
     */
    private long hideDelay = 2000L;

    private void showButtons() {
        videoView.thumbnail.setVisibility(View.VISIBLE);
        videoView.playButton.setVisibility(View.VISIBLE);
    }

    private void hideButtons() {
        videoView.thumbnail.setVisibility(View.GONE);
        videoView.playButton.setVisibility(View.GONE);
    }

    public GroupMediaViewerManager(Context context) {
        this.context = context;
    }

    /**
     * Puts the view back into the thumbnail-and-play-button state, then installs tap handling. The
     * long-click handler returns false, so it does not consume the event.
     */
    private void initClickListeners() {
        videoView.coverLayout.setVisibility(View.GONE);
        showButtons();
        FrescoImageLoader.getInstance().loadImage(videoView.thumbnail, media.thumb);

        videoView.textureView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Each tap toggles both control visibility and playback. While playing, it pauses and
        // shows the play button. Otherwise it hides the button and resumes, and resuming builds a
        // player if none is prepared.
        videoView.textureView.setOnClickListener(
                v -> {
                    Tracker.onClick(v);
                    if (controlVisible) {
                        // The runnable runs after this handler returns, so it sees the playing
                        // value set below. A tap that pauses therefore leaves controlVisible true.
                        handler.post(hideControlRunnable);
                    } else {
                        showControl();
                    }

                    if (playing) {
                        videoView.playButton.setVisibility(View.VISIBLE);
                        pausePlayback();
                    } else {
                        videoView.playButton.setVisibility(View.GONE);
                        resumePlayback();
                    }
                });
    }

    /**
     * Returns to idle: both flags are cleared, the buttons are shown and the player is released,
     * so the next resume builds a new player. Used on completion, on data-source failure and by
     * stop.
     */
    private void resetPlayback() {
        playing = false;
        prepared = false;

        videoView.playButton.setImageResource(R.drawable.n8);

        showButtons();

        releasePlayer();
    }

    public void setVideoView(GroupVideoView view) {
        this.videoView = view;
    }

    /**
     * playing is set before either branch, so a resume requested before preparation is recorded.
     * On the unprepared path, the new player's prepared callback sets prepared and calls this
     * again to take the first branch.
     */
    public void resumePlayback() {
        playing = true;
        if (prepared) {
            videoView.playButton.setImageResource(R.drawable.n8);
            if (player != null) {
                player.start();
            }
            videoView.coverLayout.setVisibility(View.GONE);
        } else {
            releasePlayer();
            startPlayer();
        }
    }

    /**
     * Stops texture rendering before stopping and releasing the player, then clears the field so
     * getters and later calls see no player. Does nothing without a player.
     */
    public void releasePlayer() {
        if (player != null) {
            if (videoView != null) {
                QHVCTextureView view = videoView.textureView;
                if (view != null) {
                    videoView.textureView.stopRender();
                }
            }
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Returns 0 when there is no player, for example before prepare or after release; getDuration
     * does the same.
     */
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * initClickListeners runs first because it shows the buttons that the prepared callback later
     * hides.
     */
    public void prepare() {
        initClickListeners();
        startPlayer();
    }


    /**
     * Builds a new player bound to the texture view, without releasing any existing one;
     * resumePlayback releases first. When the network check fails it only shows a toast and still
     * continues.
     */
    public void startPlayer() {
        if(!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())){
            ToastUtils.showShortToast(AppEnvLite.getContext(),"网络异常");
        }
        player = new QHVCPlayer(context);
        videoView.textureView.setPlayer((QHVCPlayer) player);
        videoView.textureView.onPlay();
        player.setDisplay(videoView.textureView);

        player.setOnBufferingUpdateListener(new IQHVCPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int handle, int percent) {

            }
        });

        Map<String, String> options = null;
        try {
            options = new HashMap<String, String>();
            // In test mode the test schedule URL is always used. Otherwise the URL is added only
            // when it is non-empty.
            if (HttpConstant.testMode) {
                options.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", VideoRenderSurfaceViewPlugin.scheduleUrlTest);
            } else {
                if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl)) {
                    options.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", VideoRenderSurfaceViewPlugin.scheduleUrl);
                }

            }
            options.put("com.qihoo.videocloud.QHVCPlayer.schedule_encode_type", "h264");
            String path = media.url;
            Log.i("zsn", "GroupMediaViewer:startPlay playurl:" + path);
            // If this or any step above throws, the catch resets the state and returns before
            // listeners or prepareAsync are set up, so no player remains.
            player.setDataSource(1, path, null);
        } catch (Exception ex) {
            Log.e("zsn", "GroupMediaViewer:startPlay setDataSource failed", ex);
            ToastUtils.showShortToast(context, "setDataSource 异常");
            resetPlayback();
            return;
        }

        // Runs on the player's thread and posts to the handler. There it resumes the surface,
        // marks the player prepared, starts playback via resumePlayback, hides the buttons and
        // shows the control.
        player.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                handler.post(new Runnable() {
                    public void run() {
                        if (videoView != null) {
                            if (videoView.textureView != null) {
                                videoView.textureView.resumeSurface();
                            }
                        }
                        prepared = true;
                        resumePlayback();

                        hideButtons();
                        showControl();
                    }
                });
            }
        });

        // On every size change, applies display mode 0 with zero translation and makes the texture
        // view visible, on the handler thread.
        player.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int w, int h, int sar) {
                handler.post(new Runnable() {
                    public void run() {
                        if (videoView != null) {
                            if (videoView.textureView != null) {
                                videoView.textureView.setDisplayMode(0);
                                videoView.textureView.setTranslate(0, 0);
                                videoView.textureView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });

        player.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
            @Override
            public void onInfo(int handle, int what, int extra) {
                // Codes 2001 and 2013 are ignored. Code 2010 renders directly on the callback
                // thread, and only while the player is not paused. Code 2014 pauses the surface.
                // Code 2012 hides the buttons 100 ms later.
                switch (what) {
                    case 2001:
                    case 2013:
                        break;

                    case 2010:
                        if (videoView != null && videoView.textureView != null) {
                            if (player != null && player.isPaused() == false) {
                                videoView.textureView.render_proc(1, 0);
                            }
                        }
                        break;
                    case 2014:
                        if (videoView != null) {
                            if (videoView.textureView != null) {
                                videoView.textureView.pauseSurface();
                            }
                        }
                        break;
                    case 2012:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                hideButtons();
                            }
                        }, 100);
                        break;
                    default:
                        break;
                }
            }
        });

        player.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            @Override
            public boolean onError(int what, int extra, int eof) {
                return false;
            }
        });

        // Resumes after every seek, so seeking while paused also starts playback.
        player.setOnSeekCompleteListener(new IQHVCPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(int handle) {
                handler.post(new Runnable() {
                    public void run() {
                        resumePlayback();
                    }
                });
            }
        });

        // Completion resets the state, showing the buttons and releasing the player.
        player.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int handle) {
                handler.post(new Runnable() {
                    public void run() {
                        resetPlayback();
                    }
                });
            }
        });

        // On IllegalStateException only a toast is shown. The player stays assigned and prepared
        // stays false.
        try {
            player.prepareAsync();
        } catch (IllegalStateException ex) {
            ToastUtils.showShortToast(context, "prepareAsync 异常");
        }
    }

    /**
     * The cover is shown after resetPlayback, so it sits over the shown buttons.
     */
    public void stop() {
        releasePlayer();
        resetPlayback();
        videoView.coverLayout.setVisibility(View.VISIBLE);
        prepared = false;
    }

    public void pause() {
        pausePlayback();
    }

    /**
     * Unlike resumePlayback alone, this also hides the buttons and shows the control immediately,
     * before preparation finishes.
     */
    public void play() {
        resumePlayback();
        hideButtons();
        showControl();
    }


    /**
     * playing is cleared even when the player is not playing, so the next tap resumes. pause is
     * called only if the player reports that it is playing.
     */
    public void pausePlayback() {
        playing = false;

        videoView.playButton.setImageResource(R.drawable.n8);
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * Does nothing without a player. The seek-complete listener then resumes playback.
     */
    public void seekTo(int progress) {
        if (player != null) {
            player.seekTo(progress);
        }
    }

    public void setMedia(MediaBean media) {
        this.media = media;
    }

    public void setMute(boolean mute) {
        if (player != null) {
            player.setMute(mute);
        }
    }
}

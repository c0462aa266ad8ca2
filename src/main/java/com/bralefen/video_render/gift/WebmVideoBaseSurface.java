package com.bralefen.video_render.gift;

import android.text.TextUtils;

import com.bralefen.info.H5PlayVideoInfo;
import com.bribenor.VideoBaseSurface;

/**
 * A web page's webm video (with alpha) on the render engine, played loopCount times (0 for
 * endless); the play-state listener hears when it played through or failed. renderMode is how the
 * page asked it to be drawn.
 */
public class WebmVideoBaseSurface extends VideoBaseSurface implements IH5PlayContorlInterface {
    private final String path;
    private final int renderMode;
    private final int loopCount;
    private IH5PlayStateListener playStateListener;
    private H5PlayVideoInfo videoInfo;
    private boolean looping;
    private boolean paused;

    public WebmVideoBaseSurface(String path, int renderMode, int loopCount) {
        this.path = path;
        this.renderMode = renderMode;
        this.loopCount = loopCount;
    }

    public void setVideoInfo(H5PlayVideoInfo info) {
        this.videoInfo = info;
    }

    public void setPlayStateListener(IH5PlayStateListener listener) {
        this.playStateListener = listener;
    }

    public int getRenderMode() {
        return renderMode;
    }

    /**
     * Starts playing; negative when the video cannot be played.
     */
    public int init() {
        return init(path, loopCount, new VideoBaseSurfaceListener() {
            @Override
            public void onFirstFrame() {
            }

            @Override
            public void onVideoStateChanged(VideoBaseSurface surface, int newState, int oldState) {
                IH5PlayStateListener listener = playStateListener;
                if (listener == null) {
                    return;
                }
                if (newState == 0) {
                    listener.onPlayFinished(videoInfo);
                } else {
                    listener.onPlayFailed(videoInfo, oldState);
                }
            }
        });
    }

    @Override
    public boolean isSameVideo(H5PlayVideoInfo info) {
        return videoInfo != null && info != null && TextUtils.equals(videoInfo.getKey(), info.getKey());
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void disableAudio(boolean disable) {
    }

    @Override
    public void setLooping(boolean loop) {
        looping = loop;
    }
}

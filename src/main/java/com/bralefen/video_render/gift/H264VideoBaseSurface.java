package com.bralefen.video_render.gift;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bralefen.info.H5PlayVideoInfo;
import com.bribenor.MediaPlayerInterface;
import com.bribenor.Video2BaseSurface;

/**
 * An h264 video on the render engine, played by the platform player: a gift (a directory with
 * the gift's config, played through Video2BaseSurface.init) or a file or url (a web page's video,
 * a gift background). The play-state listener hears when it played through or failed.
 */
public class H264VideoBaseSurface extends Video2BaseSurface implements IH5PlayContorlInterface {
    private final Context context;
    private final Handler handler;
    private final MediaPlayerInterface player = new MediaPlayerInterface();
    private IH5PlayStateListener playStateListener;
    private H5PlayVideoInfo videoInfo;
    private boolean looping;

    private final Video2BaseSurfaceListener stateListener = new Video2BaseSurfaceListener() {
        @Override
        public void onFirstFrame() {
        }

        @Override
        public void onVideoStateChanged(Video2BaseSurface video, int state, int error) {
            IH5PlayStateListener listener = playStateListener;
            if (listener == null) {
                return;
            }
            if (state == VIDEO2_STATE_EOF) {
                listener.onPlayFinished(videoInfo);
            } else {
                listener.onPlayFailed(videoInfo, error);
            }
        }
    };

    public H264VideoBaseSurface(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setVideoInfo(H5PlayVideoInfo info) {
        this.videoInfo = info;
    }

    public void setPlayStateListener(IH5PlayStateListener listener) {
        this.playStateListener = listener;
    }

    /**
     * Plays path (a file or url) repeatTimes times, 0 for endless; negative when it cannot start.
     */
    public int setDataSource(String path, int repeatTimes, boolean needDownload) {
        return initVideo(path, repeatTimes, needDownload);
    }

    /**
     * needDownload: path is a url, which the player streams.
     */
    public int initVideo(String path, int loopCount, boolean needDownload) {
        return initWithUrl(path, looping ? 0 : loopCount, player, handler, stateListener);
    }

    /**
     * Plays the gift in the directory path; listener hears how it went.
     */
    public int initVideo(String path, int loopCount, Video2BaseSurfaceListener listener) {
        return init(path, looping ? 0 : loopCount, player, handler, listener);
    }

    public void pausePlay() {
        player.pause();
    }

    public void startPlay() {
        player.start();
    }

    public void stopPlay() {
        player.stop();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public boolean isSameVideo(H5PlayVideoInfo info) {
        return videoInfo != null && info != null && TextUtils.equals(videoInfo.getKey(), info.getKey());
    }

    @Override
    public void pause() {
        pausePlay();
    }

    @Override
    public void resume() {
        startPlay();
    }

    @Override
    public void disableAudio(boolean disable) {
        player.setMute(disable);
    }

    @Override
    public void setLooping(boolean loop) {
        looping = loop;
        player.setLooping(loop);
    }
}

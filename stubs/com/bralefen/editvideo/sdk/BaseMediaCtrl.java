// Stand-in for the app's native media engine (com.bralefen.editvideo.sdk.BaseMediaCtrl): a media
// player controller. It plays through android.media.MediaPlayer; times are in seconds. Events go
// to the UIInterface on the thread that opened the media.
package com.bralefen.editvideo.sdk;

import android.media.MediaPlayer;

import com.utils.base.UrlAttr;

public class BaseMediaCtrl {
    private MediaPlayer player;
    private UIInterface ui;
    private int mediaStyle;
    private boolean prepared;

    /** @return 0, or -1 when already initialised */
    public int init(int mediaStyle, int codecStyle) {
        if (player != null) {
            return -1;
        }
        this.mediaStyle = mediaStyle;
        player = new MediaPlayer();
        return 0;
    }

    public void setUIInterface(UIInterface ui) {
        this.ui = ui;
    }

    private UIInterface liveUi() {
        UIInterface cur = ui;
        return cur != null && cur.isAlive() ? cur : null;
    }

    /** 0 audio, otherwise video; the style of the last open. */
    public int getMediaStyle() {
        return mediaStyle;
    }

    /** Opens attr's url and reports onOpened when it is ready; start begins playback. */
    public int open(UrlAttr attr) {
        if (player == null || attr == null) {
            return -1;
        }
        final UrlAttr.Url_Attr_Info info = attr.query_info();
        mediaStyle = info.m_nMediaStyle;
        prepared = false;
        try {
            player.reset();
            player.setDataSource(info.m_pUrl);
            float volume = info.m_bIsSilence != 0 ? 0f : 1f;
            player.setVolume(volume, volume);
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (info.m_nStartSeekTime > 0) {
                    mp.seekTo(info.m_nStartSeekTime * 1000);
                }
                UIInterface cur = liveUi();
                if (cur != null) {
                    cur.onPrepared(this);
                    cur.onOpened(this, mp.getVideoWidth(), mp.getVideoHeight());
                }
            });
            player.setOnCompletionListener(mp -> {
                UIInterface cur = liveUi();
                if (cur != null) {
                    cur.onCompletion(this);
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                prepared = false;
                UIInterface cur = liveUi();
                if (cur != null) {
                    cur.onError(this, what, extra);
                }
                return true;
            });
            player.setOnSeekCompleteListener(mp -> {
                UIInterface cur = liveUi();
                if (cur != null) {
                    cur.onSeekComplete();
                }
            });
            player.prepareAsync();
            return 0;
        } catch (Exception e) {
            UIInterface cur = liveUi();
            if (cur != null) {
                cur.onError(this, -1, 0);
            }
            return -1;
        }
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** Stops playback; the media stays open, so start plays it again from where seekTo puts it. */
    public void stop() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int sec) {
        if (player != null && prepared) {
            player.seekTo(sec * 1000);
        }
    }

    /** @return the length in seconds, -1 before the media is open */
    public int getDuration() {
        return player != null && prepared ? player.getDuration() / 1000 : -1;
    }

    /** @return the play position in seconds, -1 before the media is open */
    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() / 1000 : -1;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}

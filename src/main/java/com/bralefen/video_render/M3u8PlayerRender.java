package com.bralefen.video_render;

import android.media.MediaPlayer;

/**
 * Plays an m3u8 (HLS) stream, whose URL RenderItemInfo.sn holds, with the platform player. Unlike
 * a local file, the stream stalls: the player's buffering reports go to the callback as
 * buffering start and stop.
 */
public class M3u8PlayerRender extends LocalVideoSGPlayerRender {

    @Override
    protected void onPlayerInfo(int what, int extra) {
        super.onPlayerInfo(what, extra);
        IVideoRenderItemCallback callback = getCallback();
        if (callback == null) {
            return;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            callback.onBufferingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            callback.onBufferingStop();
        }
    }
}

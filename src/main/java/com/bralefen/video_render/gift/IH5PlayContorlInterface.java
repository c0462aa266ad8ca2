package com.bralefen.video_render.gift;

import com.bralefen.info.H5PlayVideoInfo;

/**
 * The controls of a surface that plays a web page's video: whether it plays the given video,
 * pause and resume, sound off or on, and looping.
 */
public interface IH5PlayContorlInterface {
    boolean isSameVideo(H5PlayVideoInfo info);

    void pause();

    void resume();

    void disableAudio(boolean disable);

    void setLooping(boolean loop);
}

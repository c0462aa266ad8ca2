package com.bralefen.video_render.gift;

import com.bralefen.info.H5PlayVideoInfo;

/**
 * Told when a video surface finished playing its video, or could not play it (with an error code).
 */
public interface IH5PlayStateListener {
    void onPlayFinished(H5PlayVideoInfo info);

    void onPlayFailed(H5PlayVideoInfo info, int error);
}

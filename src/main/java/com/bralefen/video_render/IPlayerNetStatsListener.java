package com.bralefen.video_render;

/**
 * Network statistics of a stream player, as the player reports them.
 */
public interface IPlayerNetStatsListener {

    /**
     * @param dvbps   video bytes per second downloaded
     * @param dabps   audio bytes per second downloaded
     * @param dvfps   video frames per second downloaded
     * @param dafps   audio frames per second downloaded
     * @param fps     frames per second shown
     * @param bitrate the stream's bitrate
     */
    void onPlayerNetStats(int handle, long dvbps, long dabps, long dvfps, long dafps, long fps, long bitrate,
                          long param1, long param2, long param3);
}

package com.bralefen.video_render;

/**
 * Result of loading a gift's picture frames: success with the local path, or failure.
 */
public interface IGiftLoadListener {
    void success(IGiftInfo info, String path);

    void fail(IGiftInfo info);
}

// Stand-in for the app's native effects engine (com.shader.EffectEncode): records the GL output of
// an overlay into a video stream through an encoder surface. The engine is not here: init fails
// (-1), as do making the encoder context current and swapping, and there is no stream header.
package com.shader;

import com.hw.gles.EglCore;
import com.interf.video_cap_interf;

import java.nio.ByteBuffer;

public class EffectEncode {
    private int width;
    private int height;
    private long time;

    public int init(EglCore eglCore, video_cap_interf listener, int width, int height, int encStyle, int bitrate, int framerate) {
        this.width = width;
        this.height = height;
        return -1;
    }

    public int make_ctx() {
        return -1;
    }

    public int swap_enc(long timeNs) {
        time = timeNs;
        return -1;
    }

    public int enc_width() {
        return width;
    }

    public int enc_height() {
        return height;
    }

    /** The time of the last frame handed to swap_enc. */
    public long enc_time() {
        return time;
    }

    public ByteBuffer get_vid_extra() {
        return null;
    }

    public int adjust_bitrate(int bitrate) {
        return -1;
    }

    public void release() {
    }
}

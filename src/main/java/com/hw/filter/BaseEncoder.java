package com.hw.filter;

import android.view.Surface;

import com.interf.video_cap_interf;

import java.nio.ByteBuffer;

/**
 * A video encoder fed through an input surface. Set the parameters and the listener before init;
 * encode then drains one step of output: negative on error, 1 at end of stream, 3 when no output
 * is ready yet.
 */
public abstract class BaseEncoder {

	public abstract int tras_enc_param(int Width, int Height, int BitsRate, int FrameRate, int keyVal);

	public abstract void set_listen(video_cap_interf listen);

	public abstract void start_record();

	public abstract int init();

	public abstract Surface getInputSurface();

	public abstract int encode();

	public abstract int set_eof();

	public abstract ByteBuffer get_vid_extra();

	public abstract int adjust_bitrate(int bitrate);

	public abstract int get_width();

	public abstract int get_height();

	public abstract int release();
}

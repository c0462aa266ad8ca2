package com.hw.filter;

/**
 * Makes the encoders. EncodeFormal, the MediaCodec surface encoder, is the one kind there is, so
 * every style gets it; type 1 is HEVC, others H.264.
 */
public class CreateFactory {

	public static BaseEncoder get_encode(int style, int idx, int type) {
		return new EncodeFormal(idx, type);
	}
}

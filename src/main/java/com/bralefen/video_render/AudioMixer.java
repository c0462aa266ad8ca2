/*
 * Collects one PCM chunk per source id and, once as many ids as init's sourceCount have delivered,
 * mixes them and hands the result to the listener outside the lock. Chunks are copied out of the
 * caller's buffer. Until init sets a listener, and after release clears it, chunks are ignored.
 */
package com.bralefen.video_render;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Mixes the PCM of several players into one stream for a recording. A chunk is put out once
 * every source has given one; 16-bit samples are summed and clipped, other depths take the first
 * source's chunk.
 */
public class AudioMixer {

    /** Held while a mixer is made or fed. */
    public static final Object mAudioMixerLocker = new Object();

    private RenderRecorderListener listener;
    private int sourceCount;
    /**
     * Keyed by source id, so a second chunk from one source before the others arrive replaces its
     * first instead of counting twice.
     */
    private final Map<Integer, byte[]> pending = new HashMap<>();

    public void init(int sourceCount, RenderRecorderListener listener) {
        synchronized (mAudioMixerLocker) {
            this.sourceCount = Math.max(sourceCount, 1);
            this.listener = listener;
            pending.clear();
        }
    }

    public void onPlayerCapAudioPCM(int id, int size, ByteBuffer buffer, long time, int sampleRate, int numOfChannels, int bitDepth) {
        byte[] mixed;
        RenderRecorderListener out;
        synchronized (mAudioMixerLocker) {
            if (listener == null || buffer == null || size <= 0) {
                return;
            }
            // duplicate reads without moving the caller's buffer position, and reading at most
            // remaining guards against a size larger than what is left.
            ByteBuffer src = buffer.duplicate();
            byte[] data = new byte[Math.min(size, src.remaining())];
            src.get(data);
            pending.put(id, data);
            if (pending.size() < sourceCount) {
                return;
            }
            mixed = mix(bitDepth);
            pending.clear();
            out = listener;
        }
        // Called outside the lock so a slow listener does not hold up other sources feeding
        // chunks.
        out.onCapAudioPCM(mixed, sampleRate, numOfChannels, bitDepth);
    }

    private byte[] mix(int bitDepth) {
        byte[] first = pending.values().iterator().next();
        if (bitDepth != 16 || pending.size() == 1) {
            return first;
        }
        int length = 0;
        for (byte[] chunk : pending.values()) {
            length = Math.max(length, chunk.length);
        }
        // Rounded down to even so every sample has both bytes; shorter chunks add nothing past
        // their end, so with chunks of 10 and 7 bytes, samples from byte 6 on come from the first
        // chunk alone.
        length &= ~1;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i += 2) {
            int sum = 0;
            for (byte[] chunk : pending.values()) {
                if (i + 1 < chunk.length) {
                    // Little-endian: the low byte is masked, the high byte keeps its sign through
                    // the shift; two samples of 30000 sum to 60000 and are clipped to 32767.
                    sum += (short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8));
                }
            }
            sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            result[i] = (byte) sum;
            result[i + 1] = (byte) (sum >> 8);
        }
        return result;
    }

    public void release() {
        synchronized (mAudioMixerLocker) {
            listener = null;
            pending.clear();
        }
    }
}

// Stand-in for the app's native media utilities (com.utils.base.BaseAudAnalyse): analyses PCM
// audio for beats. Here a beat is a frame whose RMS level (16-bit PCM) jumps above 1.5x the
// running average; each beat at or above the threshold level is reported with the frame level
// (0..100).
package com.utils.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BaseAudAnalyse {
    public interface aud_analyse_listen {
        int onFqImpulse(int value);

        int onErr(int what, int extra);
    }

    private aud_analyse_listen listener;
    private int bitsPerSample;
    private double average;
    private boolean running;
    private int fqThres;

    public int init(aud_analyse_listen listener) {
        this.listener = listener;
        return 0;
    }

    /** The lowest beat level (0..100) that is reported. */
    public int setFqThres(int thres) {
        fqThres = thres;
        return 0;
    }

    public int beginSync() {
        running = true;
        return 0;
    }

    public int openPcmAnalyse(int channels, int sampleRate, int bitsPerSample) {
        if (bitsPerSample != 16) {
            if (listener != null) {
                listener.onErr(-1, bitsPerSample);
            }
            return -1;
        }
        this.bitsPerSample = bitsPerSample;
        average = 0;
        return 0;
    }

    public int procPcmAnalyse(ByteBuffer frame, int size, long sysTime, int flag) {
        if (!running || bitsPerSample != 16 || frame == null || size < 2) {
            return -1;
        }
        ByteBuffer b = frame.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int samples = Math.min(size, b.remaining()) / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            double s = b.getShort() / 32768.0;
            sum += s * s;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        boolean beat = average > 0 && rms > average * 1.5;
        average = average == 0 ? rms : average * 0.9 + rms * 0.1;
        int level = (int) Math.min(100, Math.round(rms * 100));
        if (beat && level >= fqThres && listener != null) {
            listener.onFqImpulse(level);
        }
        return 0;
    }

    public void release() {
        running = false;
        listener = null;
    }
}

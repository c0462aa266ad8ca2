// Stand-in for the app's native media utilities (com.utils.base.BaseAudioEffect): native audio
// capture with effects. The native capture is absent: begin fails (-1), so no audio is captured.
package com.utils.base;

import com.interf.pcm_cap_interf;

import java.nio.ByteBuffer;

public class BaseAudioEffect {
    public static final int ERROR_UNAVAILABLE = -1;

    /** Capture events. */
    public interface aud_effect_listen {
        int onErr(int what, int extra);

        default int onExtraReady(ByteBuffer extra, int size) {
            return 0;
        }

        default int onCapAAC(ByteBuffer frame, int size, long sysTime, int flag) {
            return 0;
        }
    }

    private aud_effect_listen listener;
    private pcm_cap_interf pcmListener;

    public int init(aud_effect_listen listener) {
        this.listener = listener;
        return 0;
    }

    public int begin(int style, int flags) {
        return ERROR_UNAVAILABLE;
    }

    public int open_audio_cap(boolean enable, int channels, int bitsPerSample, int sampleRate, int outChannels, int outSampleRate, int flags) {
        return ERROR_UNAVAILABLE;
    }

    public void set_pcm_listen(pcm_cap_interf listener) {
        pcmListener = listener;
    }

    public int close_audio_cap() {
        return 0;
    }

    public void release() {
        listener = null;
        pcmListener = null;
    }
}

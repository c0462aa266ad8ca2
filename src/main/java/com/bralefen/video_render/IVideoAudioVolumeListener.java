package com.bralefen.video_render;

/**
 * Volume reports of the render items, every 500 ms while indication is on.
 */
public interface IVideoAudioVolumeListener {

    class AudioVolumeInfo {
        public final String uid;
        public final int volume;

        public AudioVolumeInfo(String uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    void onAudioVolumeIndication(AudioVolumeInfo[] speakers);
}

// Stand-in for the 360 VideoCloud player SDK: the advanced player interface and its listeners.
package com.qihoo.videocloud;

public interface IQHVCPlayerAdvanced extends IQHVCPlayer {
    interface OnAudioVolumeListener {
        void onAudioVolume(int handle, int volume);
    }

    interface OnPlayerNetStatsListener {
        void onPlayerNetStats(int handle, long downKbps, long avgDownKbps, long videoKbps, long audioKbps,
                              long dropRate, long videoQueue, long audioQueue, long avBuffer, long statValue);
    }

    interface OnAudioPCMListener {
        void onAudioPCM(int handle, int id, java.nio.ByteBuffer buffer, long timestamp, int channels, int sampleRate, int bitsPerSample);
    }

    interface OnSeiMetaListener {
        void onSeiMeta(int handle, byte[] data);
    }

    interface OnCustomizeSeiMetaListener {
        void onCustomizeSeiMeta(int handle, byte[] data);
    }

    void setSurface(String from, android.graphics.SurfaceTexture texture);

    void setSurfaceViewport(int x, int y, int width, int height);

    void disableRender(boolean disable);

    /** Rotation of the video in degrees (0, 90, 180, 270). */
    int getPropertyRotate();

    void addToGroup(long groupId);

    void setOnAudioVolumeListener(OnAudioVolumeListener l, int intervalMs);

    void setOnPlayerNetStatsListener(OnPlayerNetStatsListener l);

    void setOnAudioPCMListener(OnAudioPCMListener l);

    void setOnSeiMetaListener(OnSeiMetaListener l);

    void setOnCustomizeSeiMetaListener(OnCustomizeSeiMetaListener l);
}

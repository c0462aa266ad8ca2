// Stand-in for the 360 LiveCloud player SDK: media facts filled in by JPlayer.getmediaInfo.
package com.qihoo.livecloud.play;

public class MediaInfo {
    long duration;

    /** Duration in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

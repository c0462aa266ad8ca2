package com.bralefen.yuewan.bean.eventmessage;

/**
 * EventBus event: whether the voice clip playing in the home recommend list should stop.
 */
public class StopHomePagerAuidoPlayMsg {
    private final boolean stopHomePagerAudioPlay;

    public StopHomePagerAuidoPlayMsg(boolean stopHomePagerAudioPlay) {
        this.stopHomePagerAudioPlay = stopHomePagerAudioPlay;
    }

    public boolean isStopHomePagerAudioPlay() {
        return stopHomePagerAudioPlay;
    }
}

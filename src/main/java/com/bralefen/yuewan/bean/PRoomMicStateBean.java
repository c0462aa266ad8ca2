package com.bralefen.yuewan.bean;

/**
 * EventBus event: the local user's mic link in a party room started (21) or ended/failed (22).
 */
public class PRoomMicStateBean {

    public static final int STATE_LINK_START = 21;
    public static final int STATE_LINK_END = 22;

    private int micState;

    public void setMicState(int micState) {
        this.micState = micState;
    }

    public int getMicState() {
        return micState;
    }

    public boolean isLinkStart() {
        return micState == STATE_LINK_START;
    }
}

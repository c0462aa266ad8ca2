// Stand-in for the native hand-gesture detector (com.gesture.GestureDetect). The native detector
// is absent: init fails (-1) and detection finds nothing.
package com.gesture;

public class GestureDetect {
    public static final int ERROR_UNAVAILABLE = -1;

    public int init(String authKey) {
        return ERROR_UNAVAILABLE;
    }

    /** Fills infos with the gestures found; returns how many (none here). */
    public int detect(GestureInfo[] infos) {
        return 0;
    }

    public void release() {
    }
}

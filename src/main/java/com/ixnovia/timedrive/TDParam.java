/*
 * Frame counter for timed rendering: time in ms is the frame index times 1000 divided by the frame
 * rate, so frame 7 at 30 fps is 233. A seek snaps down to a frame boundary, so 1010 ms at 30 fps
 * gives frame 30 and 1000 ms. reset also clears the completion flag.
 */
package com.ixnovia.timedrive;

import com.nativecore.utils.LogDebug;

public class TDParam {
    private static final String TAG = "TDParam";
    private int m_frameIdx = 0;
    private long m_time_ms = 0;
    private boolean m_bComplete = false;

    public boolean isComplete() {

        return m_bComplete;
    }

    public void nextFrame() {
        m_frameIdx++;
    }

    public long computeTime(int framert) {
        m_time_ms = m_frameIdx * 1000 / framert;
        return m_time_ms;
    }

    public void computeFromSeekTime(int framert, long seekTime) {
        int newIdx = (int) (framert * seekTime / 1000);
        m_frameIdx = newIdx;
        m_time_ms = m_frameIdx * 1000 / framert;

        LogDebug.i(TAG, "comuteFromSeekTime " + "SeekTime " + seekTime + " newIdx " + newIdx + " newTime " + m_time_ms);
    }

    public long getTime() {
        return m_time_ms;
    }

    public void release() {
        reset();
    }

    public void reset() {
        m_frameIdx = 0;
        m_time_ms = 0;
        m_bComplete = false;
    }

    public void setComplete(boolean mComplete) {
        m_bComplete = mComplete;
    }
}

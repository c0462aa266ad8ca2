/*
 * Facade over one TDManager that adds a running gate and looping. start requires a UI listener and
 * sets the running flag. Before that, and after reset or release, time and duration read -1 while
 * pause, resume and seek do nothing. The manager always receives the internal listener instead of
 * the UI one. That listener restarts playback on completion when looping is on, and otherwise
 * forwards completion, errors and render ticks to the UI listener.
 */
package com.ixnovia.timedrive;

import com.nativecore.utils.LogDebug;

public class TDEntry {
    private static final String TAG = "TDEntry";
    private TDManager m_manager = new TDManager();
    private boolean m_bLooping = false;
    private TDListen m_ui_listen = null;

    private boolean m_bStart = false;



    private TDListen m_manager_listen = new TDListen() {

        @Override
        public int onComplete() {
            LogDebug.i(TAG, "AsyncComplete");
            int ret = 0;
            if (m_bLooping) {
                LogDebug.i(TAG, "m_bLooping reset");
                // Loop restart order: reset rewinds the frame index and clears the complete flag,
                // start re-applies the frame rate, and resume renders the first frame at once and
                // reschedules the timer.
                m_manager.reset();
                m_manager.start();
                m_manager.resume();
                LogDebug.i(TAG, "m_bLooping resume end");
            } else {
                ret = m_ui_listen.onComplete();
            }
            return ret;
        }

        @Override
        public int onError(int error, int extra) {
            return m_ui_listen.onError(error, extra);
        }

        @Override
        public int onRender(long time_ms) {
            return m_ui_listen.onRender(time_ms);
        }
    };


    private boolean isRunning() {
        return m_bStart;
    }

    private void setRunning(boolean running) {
        m_bStart = running;
    }

    public int start() {
        if (m_ui_listen == null) {
            LogDebug.e(TAG, "begine fail m_ui_listen == null");
            return -1;
        }
        // The running flag is set even when the manager's start fails.
        setRunning(true);
        return m_manager.start();
    }


    public long getTime() {

        if (!isRunning()) {
            return -1;
        }
        return m_manager.getTime();
    }


    public long getDuration() {

        if (!isRunning()) {
            return -1;
        }
        return m_manager.getDuration();
    }


    public int pause() {

        if (!isRunning()) {
            return 0;
        }
        return m_manager.pause();
    }


    /**
     * A second call does no further work because the manager reference is checked and then
     * cleared.
     */
    public void release() {

        setRunning(false);
        if (m_manager != null) {
            m_manager.release();
            m_manager = null;
        }
    }

    /**
     * The manager is kept, but start must be called again before the gated methods act.
     */
    public void reset() {
        setRunning(false);
        if (m_manager != null) {
            m_manager.reset();
        }
    }

    public int resume() {

        if (!isRunning()) {
            return 0;
        }
        return m_manager.resume();
    }


    public void seek(long time_ms) {

        if (!isRunning()) {
            return;
        }
        m_manager.seek(time_ms);
    }


    public void setDuration(long timeMs) {

        m_manager.setDuration(timeMs);
    }


    public void setFrameRate(int frameRate) {

        m_manager.setFrameRate(frameRate);
    }


    public void setListener(TDListen listen) {

        m_ui_listen = listen;
        m_manager.setListener(m_manager_listen);
    }


    public void setLooping(boolean enable) {

        m_bLooping = enable;
    }
}

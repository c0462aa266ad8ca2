/*
 * Drives frame-by-frame rendering from a periodic TDTimeCtrl timer. Each tick derives a render
 * time from the TDParam frame index and frame rate, passes it to the listener's onRender and
 * advances one frame. Once that time passes the duration, or onRender returns a negative value, a
 * message is sent through BaseEventHandler and the completion or error callback runs from its
 * handler. start only validates and applies the frame rate, and ticking begins with resume. resume
 * and seek each render one frame immediately, while pause cancels the timer.
 */
package com.ixnovia.timedrive;

import android.os.Message;

import com.nativecore.utils.LogDebug;
import com.utils.base.BaseEventHandler;

public class TDManager {
    private static final String TAG = "TDManager";
    private final static int MSG_COMPLETE = 1;
    private final static int MSG_ERROR = 2;


    private TDTimeCtrl m_cTime = new TDTimeCtrl();
    private long m_duration_ms = -1;
    private int m_frameRate = 30;
    private boolean m_bStart = false;
    private TDListen m_ui_listen = null;
    private TDParam m_cParam = new TDParam();
    private BaseEventHandler m_event_handler = null;


    private long m_lastSysTime = 0;
    private long m_lastRendTime = 0;

    private TDTimeCtrl.TimerCb m_time_call_back = new TDTimeCtrl.TimerCb() {
        @Override
        public int onTick(long time_ms) {
            return onTimerTick(time_ms);
        }
    };


    private BaseEventHandler.EventCb m_event_handler_cb = new BaseEventHandler.EventCb() {
        @Override
        public void handleMsg(Message msg) {
            // Completion goes through onComplete so it is reported once. Errors are reported as
            // (-1, -1) whatever value onRender returned.
            switch (msg.what) {
                case MSG_COMPLETE: {
                    onComplete();
                }
                break;
                case MSG_ERROR:
                    m_ui_listen.onError(-1, -1);
                    break;
                default:
                    LogDebug.i(TAG, "the msg is not exist");
                    break;
            }
        }
    };

    public TDManager() {
        m_cTime.setCallback(m_time_call_back);
        m_event_handler = new BaseEventHandler(m_event_handler_cb);
    }

    private void updateTimestamps(long rendTime, long sysTime) {
        // Logs the gaps between consecutive render times and wall-clock ticks. At 30 fps the
        // render gaps are 33 or 34 ms because the frame times are truncated.
        long m_rendtime_diff = rendTime - m_lastRendTime;
        long m_systime_diff = sysTime - m_lastSysTime;
        LogDebug.i(TAG, "rendTime " + rendTime
                + " sysTime " + sysTime
                + " rendTimeDiff " + m_rendtime_diff
                + " sysTimeDiff " + m_systime_diff);

        m_lastSysTime = sysTime;
        m_lastRendTime = rendTime;
    }


    private int onTimerTick(long time_ms) {

        int ret = 0;

        long rendtime = m_cParam.computeTime(m_frameRate);

        // Past the end the frame index is not advanced, so each later tick sends MSG_COMPLETE
        // again until the timer stops, and onComplete reduces these to one callback. At 30 fps
        // with a 1500 ms duration, frame 45 (1500 ms) still renders and frame 46 (1533 ms)
        // completes.
        if (isPastDuration(rendtime)) {
            Message msg = new Message();
            msg.what = MSG_COMPLETE;
            m_event_handler.sendMsg(msg);
        } else {

            updateTimestamps(rendtime, time_ms);
            ret = m_ui_listen.onRender(rendtime);
            if (ret < 0) {
                Message msg = new Message();
                msg.what = MSG_ERROR;
                m_event_handler.sendMsg(msg);
            } else {
                // The index advances only after a successful render, so a failed frame is tried
                // again on the next tick.
                m_cParam.nextFrame();
            }
        }
        return ret;
    }


    private boolean isPastDuration(long rendtime) {
        // A duration of zero or less, including the initial -1, never completes.
        return m_duration_ms > 0 && rendtime > m_duration_ms;
    }

    private void onComplete() {
        if (!m_cParam.isComplete()) {
            m_cParam.setComplete(true);
            LogDebug.i(TAG, "send complete");
            m_ui_listen.onComplete();
        }
    }

    private void applySeek(long time_ms) {

        if (isPastDuration(time_ms)) {
            // A seek past the end lands 100 ms before it: duration 5000 with seek 6000 gives 4900,
            // which is frame 147 at 30 fps.
            time_ms = m_duration_ms - 100;
            LogDebug.i(TAG, "seek is larger than duration");
        }

        m_cParam.computeFromSeekTime(m_frameRate, time_ms);
    }

    public int start() {
        int ret = 0;
        do {
            if (m_ui_listen == null) {
                ret = -1;
                LogDebug.e(TAG, "ui listen null error");
                break;
            }

            // A frame rate of zero or less is replaced by 15 before it reaches the timer.
            if (m_frameRate <= 0) {
                m_frameRate = 15;
                LogDebug.i(TAG, "framert " + m_frameRate + " param not set, so use the default value 15");
            }

            m_cTime.setFrameRate(m_frameRate);

            m_cTime.checkCallback();

        } while (false);

        return ret;
    }


    public long getTime() {

        return m_cParam.getTime();
    }


    public long getDuration() {

        return m_duration_ms;
    }

    private boolean paused = false;

    public int pause() {
        LogDebug.i(TAG, "pause");
        // The paused flag stops seek from restarting the timer.
        paused = true;
        return m_cTime.pause();
    }


    public void release() {

        if (m_cTime != null) {
            m_cTime.release();
            m_cTime = null;
        }

        if (m_event_handler != null) {
            m_event_handler.release();
            m_event_handler = null;
        }

        if (m_cParam != null) {
            m_cParam.release();
            m_cParam = null;
        }
    }

    public void reset() {
        if (m_cTime != null) {
            m_cTime.stop();
        }

        if (m_event_handler != null) {
            m_event_handler.reset();
        }

        if (m_cParam != null) {
            m_cParam.reset();
        }
    }


    public int resume() {

        LogDebug.i(TAG, "resume");
        m_cTime.stop();
        // Rendering the current frame right away shows it without waiting one timer period.
        onTimerTick(System.currentTimeMillis());
        paused = false;
        return m_cTime.start();
    }

    public void seek(long time_ms) {

        LogDebug.i(TAG, "seek time " + time_ms);

        m_cTime.stop();
        applySeek(time_ms);
        onTimerTick(System.currentTimeMillis());
        // paused starts false, so a seek before any pause also starts ticking.
        if (!paused) m_cTime.start();

    }


    public void setDuration(long timeMs) {

        m_duration_ms = timeMs;
        LogDebug.i(TAG, "setDuration " + timeMs);
    }


    public void setFrameRate(int frameRate) {

        m_frameRate = frameRate;
        LogDebug.i(TAG, "setFrameRt " + m_frameRate);
    }


    public void setListener(TDListen listen) {

        m_ui_listen = listen;
    }


}

package com.ixnovia.timedrive;

/**
 * Events of a timed run: a frame to render at time_ms (negative return is a render error), an
 * error, and the end of the run.
 */
public interface TDListen {
    int onComplete();

    int onError(int error, int extra);

    int onRender(long time_ms);
}

package com.bralefen.teenager;

/**
 * Posted by TeenagerMainAct when the teen mode time runs out (or the forbidden window begins)
 * while another screen is in front, so that screen shows the limit dialog.
 */
public class TimeCountDownBean {
    /** True when the day's time is used up, false for the forbidden window. */
    public boolean isTimeEnd;

    public boolean isTimeOver() {
        return isTimeEnd;
    }
}

package com.bralefen.yuewan.bean.eventmessage;

/**
 * EventBus event: a free gift was refilled for the first time; min is its frozen time in seconds.
 */
public class ShowFreeGiftPopBean {
    public int min;
}

package com.bralefen.yuewan.bean.eventmessage;

/**
 * EventBus event: stop the voice clip playing in the home recommend list.
 */
public class StopHomePagerAuidoPlayMsg {
}

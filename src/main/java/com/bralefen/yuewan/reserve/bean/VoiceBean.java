package com.bralefen.yuewan.reserve.bean;

/**
 * A voice clip of an anchor's skill card; duration is in seconds.
 */
public class VoiceBean {

    private String url;
    private String type;
    private int duration;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }
}

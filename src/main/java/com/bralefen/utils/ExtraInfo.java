package com.bralefen.utils;

/**
 * One snapshot of the values added to every request: user id, device id, network, app version,
 * a random number and the time in seconds.
 */
public class ExtraInfo {
    public String userid;
    public String deviceId;
    public String network;
    public String version;
    public String rand;
    public String time;
}

package com.bralefen.user;

/**
 * One user-stat report: the page it comes from, filled in further by
 * UserStatManager.reportUserStat (identity, device, network and the request outcome).
 */
public class UserStatBean {
    public String from;
    public String userId;
    public String deviceId;
    public String network;
    public String rand;
    public String time;
    public String version;
    public String responseJson;
    public int hasToken;
    public String requestResult;
}

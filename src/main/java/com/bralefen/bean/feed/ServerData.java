package com.bralefen.bean.feed;

import org.json.JSONObject;

/**
 * The envelope of a reply: errno, errmsg and the "data" text.
 */
public class ServerData {

    public int errno;
    public String errmsg;
    public String data;

    public static ServerData fromJSON(JSONObject json, String data) {
        if (json == null) {
            return null;
        }
        ServerData serverData = new ServerData();
        serverData.errno = json.optInt("errno");
        serverData.errmsg = json.optString("errmsg");
        serverData.data = data;
        return serverData;
    }
}

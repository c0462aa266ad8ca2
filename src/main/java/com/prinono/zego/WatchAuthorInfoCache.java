package com.prinono.zego;

/**
 * The author and live of the room being watched, for screens opened from it (the payment
 * dialog's banner); cleared when the room page goes away.
 */
public class WatchAuthorInfoCache {

    private static final WatchAuthorInfoCache instance = new WatchAuthorInfoCache();

    private String authorId;
    private String liveId;

    public static WatchAuthorInfoCache getInstance() {
        return instance;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void clear() {
        authorId = null;
        liveId = null;
    }
}

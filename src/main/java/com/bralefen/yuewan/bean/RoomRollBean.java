/*
 * A recommended room shown in rotation inside a room, given by its liveid and cover image.
 */
package com.bralefen.yuewan.bean;

/**
 * 房间内轮播的推荐房间
 */
public class RoomRollBean {
    private String liveid;
    private String cover;

    public String getLiveid() {
        return liveid;
    }

    public String getCover() {
        return cover;
    }
}

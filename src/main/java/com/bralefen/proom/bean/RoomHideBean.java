package com.bralefen.proom.bean;

/**
 * Where the room is listed and whether the host hid it there.
 */
public class RoomHideBean {

    private boolean in_room_list;
    private boolean in_recommend;
    private boolean is_hide_room_list;
    private boolean is_hide_recommend;

    public boolean isIn_room_list() {
        return in_room_list;
    }

    public boolean isIn_recommend() {
        return in_recommend;
    }

    public boolean isIs_hide_room_list() {
        return is_hide_room_list;
    }

    public boolean isIs_hide_recommend() {
        return is_hide_recommend;
    }
}

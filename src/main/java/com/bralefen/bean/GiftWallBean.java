package com.bralefen.bean;

import java.util.List;

/**
 * The user's gift wall: received kinds out of the total, and the pictures shown.
 */
public class GiftWallBean {

    public boolean enable;
    public String url;
    public int received;
    public int total;
    public List<GiftWallPic> list;

    public static class GiftWallPic {
        public String picture;
    }
}

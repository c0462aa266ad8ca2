/*
 * Holds the user's room fields as parsed; both status checks compare live_status ignoring case,
 * and a null or any other status makes both false.
 */
package com.bralefen.proom.bean;

import java.util.List;

/**
 * The user's own party room.
 */
public class ProomInfo {

    public String prid;
    public String prname;
    public String cover;
    public String bg_img;
    public String live_status;
    public boolean tag_is_checkbox;
    public List<String> tags;

    public boolean isLiving() {
        return "living".equalsIgnoreCase(live_status);
    }

    public boolean isOffline() {
        return "offline".equalsIgnoreCase(live_status);
    }
}

package com.bralefen.bean;

/**
 * The fan club a user belongs to.
 */
public class ClubBean {

    public String club_id;
    public String club_name;
    public int member_level;
}

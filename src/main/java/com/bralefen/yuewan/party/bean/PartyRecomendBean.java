package com.bralefen.yuewan.party.bean;

import java.util.List;

/**
 * A recommended room card of the party page.
 */
public class PartyRecomendBean {
    public String liveid;

    public String prname;

    public String cover;

    public String label_icon;

    /**
     * 1 or 2 for a pinned card, the slot it is shown in.
     */
    public int lock_position;

    public List<RecomendUser> link_in_user;

    /**
     * A user on the mic of the recommended room.
     */
    public static class RecomendUser {
        public String uid;

        public String avatar;
    }
}

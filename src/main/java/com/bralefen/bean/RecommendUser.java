/*
 * Plain holder for a recommended room and its owner, with no parsing or parcel code of its own.
 * Only prid and collect have setters; the other fields can be read through getters but not changed
 * through this class.
 */
package com.bralefen.bean;

/**
 * A recommended room with its owner; users is the owner as a user.
 */
public class RecommendUser {

    private String prid;
    private String prname;
    private String liveid;
    private String out_id;
    private String beautiful_number;
    private String owner_avatar;
    private boolean collect;
    private AuchorBean users;

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public String getPrname() {
        return prname;
    }

    public String getLiveid() {
        return liveid;
    }

    public String getOut_id() {
        return out_id;
    }

    public String getBeautiful_number() {
        return beautiful_number;
    }

    public String getOwner_avatar() {
        return owner_avatar;
    }

    public AuchorBean getUsers() {
        return users;
    }

    public boolean isCollect() {
        return collect;
    }

    /**
     * Changes this instance in place, so every holder of the same object sees the new collect
     * state.
     */
    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}

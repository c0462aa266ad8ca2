package com.bralefen.bean.chat;

/**
 * The user on the boss seat: its bean count, the seconds left and the cover.
 */
public class BossSeatUserInfoBean {

    private String uid;
    private String nickname;
    private String cover;
    private int bean;
    private int count_down;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCover() {
        return cover;
    }

    public int getBean() {
        return bean;
    }

    public int getCount_down() {
        return count_down;
    }
}

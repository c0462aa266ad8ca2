package com.bralefen.bean.feed;

/**
 * A room recommended when the watched one is not live.
 */
public class RecommendBean {

    public String liveid;
    public String prname;
    public String cover;
}

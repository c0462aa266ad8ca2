package com.bralefen.bean;

import java.util.List;

/**
 * The user's constellation card and the constellation entries shown under it.
 */
public class ConstellationBean {

    public String card_url;
    public List<ListBean> list;

    public static class ListBean {
        public String picture;
        public String name;
        /**
         * 1 when the user has lit this constellation.
         */
        public int has;
    }
}

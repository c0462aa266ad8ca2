package com.bralefen.proom.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Named gifts of the room: for each gift, who named it for whom.
 */
public class NamingInfo extends BaseBean {

    public List<ListBean> list;

    public static class ListBean {
        public String giftid;
        public NamingUser sender;
        public NamingUser receiver;
    }

    public static class NamingUser {
        public String uid;
        public String nickname;
        /**
         * "home_page" opens the user's page.
         */
        public String jump;
    }
}

package com.bralefen.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Today's gift wishes of a user: up to three gifts, how many are done, and the top senders.
 */
public class WishTodayListBean extends BaseBean {

    public int finishNumber;
    public List<GiftBean> gift;
    public UserBean bigBrother;
    public UserBean firstMan;

    public static class GiftBean {
        public String gift_id;
        public String gift_name;
        public String gift_image;
        public int gift_type;
        public int number;
        public int progress;
        public int num;
        public int finish_num;
    }

    public static class UserBean {
        public String uid;
        public String nickname;
        public String avatar;
    }
}

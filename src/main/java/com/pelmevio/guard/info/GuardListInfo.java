/*
 * Holds a guard-list reply on top of the BaseBean envelope: the number of guards in total, the
 * current user's own guard state in info, and each guard's uid, avatar, nickname and score in
 * list.
 */
package com.pelmevio.guard.info;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 主播的守护列表与当前用户的守护状态
 */
public class GuardListInfo extends BaseBean {

    public int total;
    public InfoBean info;
    public List<ListBean> list;

    /**
     * 当前用户对该主播的守护
     */
    public static class InfoBean {
        /**
         * 1 = 守护中，2 = 可续期/可开通
         */
        public int guard_status;
        public String nickname;
        public String guard_expire;
        public String protect_content;
    }

    public static class ListBean {
        public String uid;
        public String avatar;
        public String nickname;
        public long score;
    }
}

package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Reply with the party room a live room belongs to.
 */
public class PRoomListBean extends BaseBean {

    public PRoomInfo prinfo;

    public static class PRoomInfo {
        public String liveid;
        public String prid;
        private boolean is_link;

        public boolean isLink() {
            return is_link;
        }
    }
}

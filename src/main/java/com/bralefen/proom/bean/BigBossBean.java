package com.bralefen.proom.bean;

import com.bralefen.bean.chat.BossSeatUserInfoBean;
import com.lidroid.xutils.BaseBean;

/**
 * The boss seat of the room: open or not, its rule text and who sits there.
 */
public class BigBossBean extends BaseBean {

    private String status;
    private String rule;
    private BossSeatUserInfoBean info;

    public String getStatus() {
        return status;
    }

    public String getRule() {
        return rule;
    }

    public BossSeatUserInfoBean getInfo() {
        return info;
    }
}

package com.bralefen.utils;

import com.lidroid.xutils.BaseBean;

/**
 * Event about the account's state, posted on the event bus; type tells what happened
 * (for example 34 banned, 39 logged out by the server).
 */
public class UserStateBean extends BaseBean {

    public int type;

    public UserStateBean(int type) {
        this.type = type;
    }
}

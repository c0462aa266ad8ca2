package com.bralefen.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Reply naming the room to go to.
 */
public class LiveSuggestBean extends BaseBean {

    public String liveid;
}

package com.bralefen.me.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Reply of a noble setting change: status 0 asks to show text with a link (jump_url), 1 applied;
 * text is the message to show.
 */
public class NobleSettingUpdateBean extends BaseBean {
    public int status;
    public String text;
    public String jump_url;
}

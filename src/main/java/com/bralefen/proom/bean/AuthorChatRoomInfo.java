package com.bralefen.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Reply naming the user's chat room to enter.
 */
public class AuthorChatRoomInfo extends BaseBean {

    public String liveid;
    public String cover;
    public String from_page;
}

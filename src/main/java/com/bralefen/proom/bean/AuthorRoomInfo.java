package com.bralefen.proom.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Reply about the user's own room: the room, the categories to pick from and what may change.
 */
public class AuthorRoomInfo extends BaseBean {

    public ProomInfo prinfo;
    public List<CateInfo> cate;
    public boolean can_change_tags;
    public boolean show_push_radio;

    public boolean hasTags() {
        return cate != null && !cate.isEmpty();
    }
}

/*
 * One of a room's top three contributors: uid, avatar and noble info.
 */
package com.bralefen.yuewan.bean;

import com.bralefen.bean.NewNobleBean;

/**
 * 房间贡献榜前三中的一位
 */
public class RankRoomBean {
    public String uid;
    private String avatar;
    public NewNobleBean new_noble;

    public String getAvatar() {
        return avatar;
    }
}

package com.bralefen.yuewan.bean.eventmessage;

/**
 * EventBus event: the user followed (or unfollowed) an anchor from inside a room.
 */
public class MicAnchorUpdateFollow {
    private final String uid;
    private final boolean follow;

    public MicAnchorUpdateFollow(String uid, boolean follow) {
        this.uid = uid;
        this.follow = follow;
    }

    public String getUid() {
        return uid;
    }

    public boolean isFollow() {
        return follow;
    }
}

package com.bralefen.imchat.newVersion;

import android.text.TextUtils;

import com.bralefen.bean.NewNobleBean;

/**
 * A user as a chat message shows them: id, nickname and avatar, plus what the bubble needs
 * (extraInfo: the verified type, level, and online: the user hides behind a mystery identity).
 * Two UserBase are equal when their user ids are.
 */
public class UserBase {

    private String userId;
    private String nickName;
    private String avatarUrl;
    public String extraInfo;
    public int level;
    public boolean online;
    /** Noble rank the server returned with the user's last group message. */
    public NewNobleBean nobleBean;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserBase)) {
            return false;
        }
        return !TextUtils.isEmpty(userId) && userId.equals(((UserBase) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}

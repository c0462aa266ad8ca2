package com.bralefen.yuewan.bean.eventmessage;

/**
 * EventBus event: the current user's info changed and the mine page should reload it.
 */
public class UserInfoUpdateMessage {
    private boolean updateUserInfo;

    public boolean isUpdateUserInfo() {
        return updateUserInfo;
    }

    public void setUpdateUserInfo(boolean updateUserInfo) {
        this.updateUserInfo = updateUserInfo;
    }
}

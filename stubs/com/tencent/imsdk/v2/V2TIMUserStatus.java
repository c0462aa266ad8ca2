// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2): online status of a user.
package com.tencent.imsdk.v2;

public class V2TIMUserStatus {
    private final String userID;
    private final int statusType;

    public V2TIMUserStatus(String userID, int statusType) {
        this.userID = userID;
        this.statusType = statusType;
    }

    public String getUserID() {
        return userID;
    }

    public int getStatusType() {
        return statusType;
    }
}

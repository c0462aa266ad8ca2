// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2): read receipt of a message.
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    private final String msgID;
    private final String userID;
    private final long timestamp;

    public V2TIMMessageReceipt(String msgID, String userID, long timestamp) {
        this.msgID = msgID;
        this.userID = userID;
        this.timestamp = timestamp;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getUserID() {
        return userID;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

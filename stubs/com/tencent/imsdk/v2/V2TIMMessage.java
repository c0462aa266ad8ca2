// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2): one message, as the local stand-in
// manager creates and delivers it.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    private final String msgID;
    private final int elemType;
    private final V2TIMCustomElem customElem;
    private final String sender;
    private final String userID;
    private final String groupID;
    private final long timestamp;

    V2TIMMessage(String msgID, V2TIMCustomElem customElem, String sender, String userID, String groupID, long timestamp) {
        this.msgID = msgID;
        this.elemType = customElem != null ? V2TIM_ELEM_TYPE_CUSTOM : V2TIM_ELEM_TYPE_NONE;
        this.customElem = customElem;
        this.sender = sender;
        this.userID = userID;
        this.groupID = groupID;
        this.timestamp = timestamp;
    }

    public String getMsgID() {
        return msgID;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public String getSender() {
        return sender;
    }

    /** Peer of a one-to-one message; null for a group message. */
    public String getUserID() {
        return userID;
    }

    /** Group of a group message; null for a one-to-one message. */
    public String getGroupID() {
        return groupID;
    }

    /** Server time of the message, in seconds. */
    public long getTimestamp() {
        return timestamp;
    }
}

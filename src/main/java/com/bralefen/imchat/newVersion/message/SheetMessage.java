package com.bralefen.imchat.newVersion.message;

/**
 * A booking (order sheet) push: which sheet list it belongs to (type: 17 grab, 18 order,
 * 19 received), the skill and the order it is about, and when it came (time, in ms).
 */
public class SheetMessage {
    public int type;
    public long time;
    public String sheetType;
    public String skillName;
    public String skillCover;
    public String dispId;
    public String orderId;
    public String orderNumHint;
    public String orderStatus;
}

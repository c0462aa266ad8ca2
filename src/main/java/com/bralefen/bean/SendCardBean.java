package com.bralefen.bean;

/**
 * Asks to send a backpack card item to an anchor.
 */
public class SendCardBean {

    private String itemId;
    private String anchorId;

    public SendCardBean(String itemId, String anchorId) {
        this.itemId = itemId;
        this.anchorId = anchorId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getAnchorId() {
        return anchorId;
    }
}

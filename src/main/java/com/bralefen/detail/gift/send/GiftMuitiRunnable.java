package com.bralefen.detail.gift.send;

/**
 * A delayed step of a group of gifts sent to several receivers; it carries the group's data.
 */
public abstract class GiftMuitiRunnable implements Runnable {
    private GiftMultiData multiData;

    public GiftMuitiRunnable(GiftMultiData data) {
        this.multiData = data;
    }

    public GiftMultiData getMultiData() {
        return multiData;
    }
}

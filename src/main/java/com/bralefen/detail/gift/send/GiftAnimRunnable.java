package com.bralefen.detail.gift.send;

/**
 * A delayed step of one gift's animation; it carries the gift's data (see GiftAnimListener).
 */
public abstract class GiftAnimRunnable implements Runnable {
    private GiftAnimData animData;

    public GiftAnimRunnable(GiftAnimData data) {
        this.animData = data;
    }

    public GiftAnimData getAnimData() {
        return animData;
    }
}

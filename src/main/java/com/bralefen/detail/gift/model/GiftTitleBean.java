package com.bralefen.detail.gift.model;

/**
 * The title info of one gift, cached by GiftTitleManager: the gift it belongs to and when it was
 * made (time, in seconds), which decides whether the cached copy is still fresh.
 */
public class GiftTitleBean {

    public String giftid;
    public long time;
}

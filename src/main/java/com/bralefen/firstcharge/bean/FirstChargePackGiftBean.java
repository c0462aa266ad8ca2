package com.bralefen.firstcharge.bean;

/**
 * One gift of the first-charge pack.
 */
public class FirstChargePackGiftBean {
    public String gift_icon;
    public String giftname;
    public String gift_desc;
}

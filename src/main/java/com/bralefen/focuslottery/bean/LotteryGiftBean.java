package com.bralefen.focuslottery.bean;

/**
 * The gift a lottery gives.
 */
public class LotteryGiftBean {

    public String gift_id;
    public String gift_name;
    public int gift_price;
}

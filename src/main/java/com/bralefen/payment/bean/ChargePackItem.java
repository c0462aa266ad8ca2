package com.bralefen.payment.bean;

/**
 * One charge pack: its id, the virtual amount it gives and its price in yuan.
 */
public class ChargePackItem {
    public String pack_id;
    public String amount;
    public String rmb;
}

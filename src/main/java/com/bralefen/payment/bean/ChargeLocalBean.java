package com.bralefen.payment.bean;

/**
 * The last payment choice, kept locally as JSON: pay_mode (1 pack, 2 amount), pay_money (the
 * pack id or the amount) and pay_type_pref (the payment type).
 */
public class ChargeLocalBean {
    public int pay_mode;
    public String pay_money;
    public int pay_type_pref;
}

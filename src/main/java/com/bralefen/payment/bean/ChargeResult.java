package com.bralefen.payment.bean;

/**
 * EventBus event: a charge finished; amount is the virtual currency credited.
 */
public class ChargeResult {
    public boolean success;
    public long amount;
}

package com.bralefen.payment.bean;

/**
 * What a charge buys: amount is the virtual currency credited.
 */
public class ChargeInfo {
    public String amount;

    /**
     * The amount as a number; 0 when it is missing or not a whole number.
     */
    public long getAmountValue() {
        try {
            return Long.parseLong(amount);
        } catch (Exception e) {
            return 0;
        }
    }
}

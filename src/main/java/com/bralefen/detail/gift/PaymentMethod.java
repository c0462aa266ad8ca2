/*
 * Holds payment-method codes and a current method in static fields, with the last choice kept in
 * preferences; clearPreviousPaymentMethod writes -1 there.
 */
package com.bralefen.detail.gift;

import com.bralefen.manager.PreferenceManagerLite;

public class PaymentMethod {

    private static final String PREF_PREVIOUS_PAYMENT_METHOD = "previous_payment_method";
    private static final String PREF_PREVIOUS_PAYMENT_METHOD_IN_PROOM = "previous_payment_method_in_proom";
    static final int PAYMENT_METHOD_804 = 804;

    static final int PAYMENT_METHOD_517 = 517;
    public static final int PAYMENT_METHOD_805 = 805;

    /**
     * Starts at -1, so isRoomPayment returns false until this holds 804.
     */
    private static int currentPaymentMethod = -1;

    private static boolean paymentSwitchEnabled = true;

    public static void clearPreviousPaymentMethod() {
        PreferenceManagerLite.setIntPreference(PREF_PREVIOUS_PAYMENT_METHOD, -1);
    }

    public static boolean isRoomPayment() {
        return currentPaymentMethod == PAYMENT_METHOD_804;
    }

    /**
     * Returns true on every call.
     */
    public static boolean isPaymentSwitchSupported() {
        return true;
    }

}

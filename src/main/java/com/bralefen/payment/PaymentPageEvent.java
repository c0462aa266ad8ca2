package com.bralefen.payment;

/**
 * EventBus event from a payment page opened by an H5 caller: from names the caller ("noble") and
 * action what the page did ("finish").
 */
public class PaymentPageEvent {
    public String from;
    public String action;
}

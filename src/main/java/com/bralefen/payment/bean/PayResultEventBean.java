package com.bralefen.payment.bean;

/**
 * EventBus event: the result of a WeChat payment for prepayId. type 0 is a payment; errno 0
 * paid, -2 cancelled, anything else failed (errmsg tells why).
 */
public class PayResultEventBean {
    public String prepayId;
    public int type;
    public int errno;
    public String errmsg;
}

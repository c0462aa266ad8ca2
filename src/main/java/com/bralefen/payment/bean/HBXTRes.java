package com.bralefen.payment.bean;

/**
 * The channel order of a charge: cdo is the payload the payment app opens, order_id the
 * server's order, pay_channel which channel made it.
 */
public class HBXTRes {
    public String cdo;
    public String order_id;
    public String pay_channel;
}

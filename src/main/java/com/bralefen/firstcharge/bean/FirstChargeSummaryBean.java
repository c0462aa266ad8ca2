package com.bralefen.firstcharge.bean;

/**
 * The first-charge offer: whether it runs now, whether the user has charged already, and the
 * pack it gives.
 */
public class FirstChargeSummaryBean {
    public boolean is_in_time;
    public boolean first_charged;
    public FirstChargePackBean pack_list;
}

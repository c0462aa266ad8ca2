package com.bralefen.payment.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Reply to a charge request: the amount bought (charge_info) and the order the payment channel
 * is to open (hbxt_info.res).
 */
public class ChargeBean extends BaseBean {
    public ChargeInfo charge_info;
    public HBXTInfo hbxt_info;

    public static class HBXTInfo {
        public HBXTRes res;
    }
}

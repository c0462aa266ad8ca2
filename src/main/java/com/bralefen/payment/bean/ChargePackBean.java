package com.bralefen.payment.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The charge packs on offer, and the bounds and rate of a custom amount.
 */
public class ChargePackBean extends BaseBean {
    public List<ChargePackItem> pack_list;
    public int custom_min;
    public int custom_max;
    public int rmb_to_bean_ratio;
}

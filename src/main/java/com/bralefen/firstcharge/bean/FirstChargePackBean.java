package com.bralefen.firstcharge.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The gifts of the first-charge pack.
 */
public class FirstChargePackBean extends BaseBean {
    public List<FirstChargePackGiftBean> gift_list;
}

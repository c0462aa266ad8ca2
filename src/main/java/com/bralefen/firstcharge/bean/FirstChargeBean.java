package com.bralefen.firstcharge.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Reply of the first-charge query: the offer's summary.
 */
public class FirstChargeBean extends BaseBean {
    public FirstChargeSummaryBean summary;
}

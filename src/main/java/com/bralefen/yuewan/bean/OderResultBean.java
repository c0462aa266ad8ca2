package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

/**
 * des:订单操作（支付、取消、确认、完成、接单）结果，status/status_info 为操作后的订单状态
 */
public class OderResultBean extends BaseBean {
    public String status;
    public String status_info;
}

package com.bralefen.statistics;

/**
 * charge_amount is a float and charge_date a long; the other fields are strings.
 */
public class FinderUserChargeCacheData {
    public String uid; //用户id
    public float charge_amount; //充值金额
    public String charge_channel; //充值渠道
    public long charge_date; //充值时间
    public String is_success; //是否成功
    public String fail_reason; //失败原因
    public String room_id; //直播间id
}

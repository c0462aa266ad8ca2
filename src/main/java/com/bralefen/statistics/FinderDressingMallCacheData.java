/*
 * Plain holder of string fields for one dressing mall tracking record; even price and time are
 * strings, so callers must format them before storing.
 */
package com.bralefen.statistics;

public class FinderDressingMallCacheData {
    public String dressing_type;           //装扮类型
    public String dressing_id;           //装扮id
    public String dressing_title;           //装扮名称
    public String dressing_buy_click;  //商品购买点击
    public String dressing_buy_fail;   //支付失败
    public String dressing_bought;     //支付成功
    public String dressing_bought_price;  //支付金额
    public String dressing_bought_time;   //支付时间
    public String dressing_tab_page_in;   //进入装扮商城页面
}

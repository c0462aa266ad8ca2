/*
 * Public string fields holding one push notification's details as plain values, with no behavior
 * or validation.
 */
package com.bralefen.statistics;

public class FinderDeliveredPushCacheData {

    public String push_type;         //推送类型
    public String push_popup;        //是否弹窗
    public String push_popup_click;  //弹窗点击
    public String push_id;
    public String push_content;      //内容
    public String push_goto;         //跳转页面
    public String push_title;        //标题

}

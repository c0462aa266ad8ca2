package com.bralefen.yuewan.message.notify.sheet;

/**
 * One row of the order notice lists (grab, receive and order sheets). order_status holds a
 * Constants.State name and disp_status a Constants.DISP name.
 */
public class MessageSheetBean {
    public String order_id;
    public String disp_id;
    public String order_status;
    public String disp_status;
    public String skill_name;
    public String skill_cover;
    public String text;
    public String create_time_hint;
    public String order_num_hint;
}

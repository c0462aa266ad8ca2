/*
 * Read-only details of an order that is still waiting for payment: who placed it, the service and
 * its time, price and quantity, the remark, amount and pay price, the score with its hint, and the
 * seconds left to pay. It has getters only, so all values come from whatever fills the fields.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

/**
 * des:待支付订单详情
 */
public class OrderStateDetailBean extends BaseBean {

    private String id;
    private String user_name;
    private String user_avatar;
    private String gender;
    private int age;
    private String service_name;
    private String service_time;
    private int price;
    /**
     * The quantity is text, unlike the int price and amount fields.
     */
    private String num;
    private String remark;
    /**
     * Money values are plain ints; no unit or scale is applied here.
     */
    private int amount;
    private int pay_price;
    private int score;
    private String score_hint;
    /**
     * 剩余支付时间，秒
     */
    private int countdown;

    public String getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_time() {
        return service_time;
    }

    public int getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getRemark() {
        return remark;
    }

    public int getAmount() {
        return amount;
    }

    public int getPay_price() {
        return pay_price;
    }

    public int getScore() {
        return score;
    }

    public String getScore_hint() {
        return score_hint;
    }

    /**
     * Returns the seconds as they were given; counting down is left to the caller.
     */
    public int getCountdown() {
        return countdown;
    }
}

/*
 * Holds the reply of the guard purchase options on top of the BaseBean envelope: each price tier
 * in list, and in privilege the perks to show, each as a picture and a title.
 */
package com.pelmevio.guard.info;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 开通守护的价格档位与特权展示
 */
public class PriceGearsInfo extends BaseBean {

    public List<ListBean> list;
    public List<PrivilegeBean> privilege;

    public static class ListBean {
        public String gears_id;
        public String title;
        /**
         * 守护天数
         */
        public String day;
        /**
         * The prices and the day count are strings, so they need parsing before any arithmetic.
         */
        public String original_price;
        public String discount_price;
        public String discount_title;
        /**
         * 1 = 显示折扣价
         */
        public int is_discount;
        /**
         * 1 = 默认选中
         */
        public int is_default;
    }

    public static class PrivilegeBean {
        public String pic;
        public String title;
    }
}

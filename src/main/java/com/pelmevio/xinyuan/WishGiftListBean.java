package com.pelmevio.xinyuan;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Gifts that can be set as wishes.
 */
public class WishGiftListBean extends BaseBean {

    public List<ListBean> list;

    public static class ListBean {
        public String gift_id;
        public String gift_name;
        public String gift_image;
        /**
         * Wished count, filled in locally from the count input before the wish is submitted.
         */
        public String number;
    }
}

/*
 * Reply to an order action, holding the order's status afterwards and, after a review, the review
 * itself.
 */
package com.bralefen.yuewan.bean;

import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.lidroid.xutils.BaseBean;

/**
 * des:订单操作（支付、取消、确认、完成、接单、评价）结果，status/status_info 为操作后的订单状态，
 * comment 为评价后的评价内容
 */
public class OderResultBean extends BaseBean {
    public String status;
    public String status_info;
    public OrderDetailBean.CommentBean comment;
}

/*
 * Holds one order's details for display: who ordered, the service and its time, price and count,
 * status codes and labels, an optional comment, and timestamps kept as text. A private base
 * factory fills a common sample, and each public factory starts from it and sets one status code
 * with its label, giving one sample per status. Both this type and its nested CommentBean
 * implement Serializable.
 */
package com.bralefen.yuewan.reserve.bean;

import com.lidroid.xutils.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Extends BaseBean and adds Serializable; all accessors only read or write single fields, so
 * keeping status, status_info and status_text consistent rests with whoever fills them.
 */
public class OrderDetailBean extends BaseBean implements Serializable {

    private int    order_from;
    private String user_name;
    private String user_avatar;
    private String service_name;
    private String service_time;
    /**
     * price, pay_price, amount and discount are separate ints; no method here derives one from
     * another, so setting price does not update pay_price.
     */
    private int    price;
    /**
     * num is a String while price is an int, so any total such as 60 times 1 needs num parsed
     * first.
     */
    private String num;
    private String unit;
    private String remark;
    private String serviced_at;//被服务开始时间
    private String completed_at;//服务完成/订单结束时间
    /**
     * status holds a code such as CONFIRMED or FINISHED and status_info holds the matching label;
     * both are plain strings, so a misspelled code is not caught here.
     */
    private String status;
    private String status_info;
    private String status_text;
    private String status_detail;
    private int id;

    private int pay_price;

    /**
     * Inside this class, CommentBean means the nested OrderDetailBean.CommentBean, with an int
     * star and a label list, not the top-level CommentBean in this package, with a float star and
     * tags; Java resolves the member class first.
     */
    private CommentBean comment;
    /**
     * An int flag kept apart from comment, so it may be 0 while comment is set, or the reverse.
     */
    private int is_comment;
    private int times;
    private int discount;

    private String num_hint;
    private String unit_hint;

    private int amount;
    private int uid;
    private int anchor_id;
    private int user_skill_id;
    private String gender;
    private String dcsn;
    private int age;
    private int score;
    private String score_hint;
    /**
     * An int that is 0 until set, so an order never given a value counts as not fake under the
     * rule above.
     */
    private int is_fake;//是否为假订单[0=不是，1=是]
    private String created_at;
    private String updated_at;

    private String pay_at;
    /**
     * time_len is an int and service_time is a display string; nothing here keeps them in
     * agreement.
     */
    private int time_len;//时长

    /**
     * Example: starts from the base sample with status NEED_COMM, then overwrites status with
     * APPEAL_SUCCESS and status_info with its refunded label; every other field keeps the base
     * sample's value.
     */
    public static OrderDetailBean createAppealSuccessMock() {
        OrderDetailBean orderDetailBean = createMock();
        orderDetailBean.setStatus("APPEAL_SUCCESS");
        orderDetailBean.setStatus_info("已退款");
        return orderDetailBean;
    }

    public static OrderDetailBean createCancelMock() {
        OrderDetailBean orderDetailBean = createMock();
        orderDetailBean.setStatus("CANCEL");
        orderDetailBean.setStatus_info("已取消");
        return orderDetailBean;
    }

    public static OrderDetailBean createConnfirmedMock() {
        OrderDetailBean orderDetailBean = createMock();
        orderDetailBean.setStatus("CONFIRMED");
        orderDetailBean.setStatus_info("待服务");
        return orderDetailBean;
    }

    public static OrderDetailBean createFinishMock() {
        OrderDetailBean orderDetailBean = createMock();
        orderDetailBean.setStatus("FINISHED");
        orderDetailBean.setStatus_info("已完成");
        return orderDetailBean;
    }

    public static OrderDetailBean createHadPayMock() {
        OrderDetailBean orderDetailBean = createMock();
        orderDetailBean.setStatus("HAD_PAY");
        orderDetailBean.setStatus_info("待确认");
        return orderDetailBean;
    }

    /**
     * Same pattern as the other factories: the base sample, then the INIT code with its
     * awaiting-payment label.
     */
    public static OrderDetailBean createInitMock() {
        OrderDetailBean orderDetailBean = createMock();
        orderDetailBean.setStatus("INIT");
        orderDetailBean.setStatus_info("待支付");
        return orderDetailBean;
    }

    public static OrderDetailBean createNeedCommMock() {
        OrderDetailBean orderDetailBean = createMock();
        orderDetailBean.setStatus("NEED_COMM");
        orderDetailBean.setStatus_info("待评价");
        return orderDetailBean;
    }

    public static OrderDetailBean createUnderwayMock() {
        OrderDetailBean orderDetailBean = createMock();
        orderDetailBean.setStatus("UNDERWAY");
        orderDetailBean.setStatus_info("进行中");
        return orderDetailBean;
    }

    /**
     * Private base for every public factory. It sets id, anchor, user, service, price, count, unit
     * and remark, plus a status pair; each public factory overwrites both status and status_info,
     * so those two base values never reach a caller. Fields it skips, such as comment or
     * pay_price, stay null or 0.
     */
    private static OrderDetailBean createMock() {
        OrderDetailBean orderDetailBean = new OrderDetailBean();
        orderDetailBean.setId(1);
        orderDetailBean.setAnchor_id(30000019);
        orderDetailBean.setUser_name("示例用户");
        orderDetailBean.setUser_avatar("http://img.example/avatar/sample.png");
        orderDetailBean.setService_name("情感咨询");
        orderDetailBean.setService_time("12月07号 21:06");
        // Sample price 60 with num "1" and a count word as unit, so the sample reads as one unit
        // at 60.
        orderDetailBean.setPrice(60);
        orderDetailBean.setNum("1");
        orderDetailBean.setUnit("次");
        orderDetailBean.setRemark("无所谓");
        orderDetailBean.setStatus("NEED_COMM");
        orderDetailBean.setStatus_info("待确认");
        return orderDetailBean;
    }

    public int getAge() {
        return age;
    }

    public int getAmount() {
        return amount;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public CommentBean getComment() {
        return comment;
    }

    public String getCompleted_at() {
        return completed_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDcsn() {
        return dcsn;
    }

    public int getDiscount() {
        return discount;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public int getIs_fake() {
        return is_fake;
    }

    public String getNum() {
        return num;
    }

    public String getNum_hint() {
        return num_hint;
    }

    public int getOrder_from() {
        return order_from;
    }

    public String getPay_at() {
        return pay_at;
    }

    public int getPay_price() {
        return pay_price;
    }

    public int getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public int getScore() {
        return score;
    }

    public String getScore_hint() {
        return score_hint;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_time() {
        return service_time;
    }

    public String getServiced_at() {
        return serviced_at;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_detail() {
        return status_detail;
    }

    public String getStatus_info() {
        return status_info;
    }

    public String getStatus_text() {
        return status_text;
    }

    public int getTime_len() {
        return time_len;
    }

    public int getTimes() {
        return times;
    }

    public int getUid() {
        return uid;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnit_hint() {
        return unit_hint;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getUser_skill_id() {
        return user_skill_id;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    /**
     * Takes the nested CommentBean type, so passing the top-level CommentBean does not compile.
     */
    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public void setCompleted_at(String completed_at) {
        this.completed_at = completed_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDcsn(String dcsn) {
        this.dcsn = dcsn;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public void setIs_fake(int is_fake) {
        this.is_fake = is_fake;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setNum_hint(String num_hint) {
        this.num_hint = num_hint;
    }

    public void setOrder_from(int order_from) {
        this.order_from = order_from;
    }

    public void setPay_at(String pay_at) {
        this.pay_at = pay_at;
    }

    public void setPay_price(int pay_price) {
        this.pay_price = pay_price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScore_hint(String score_hint) {
        this.score_hint = score_hint;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public void setServiced_at(String serviced_at) {
        this.serviced_at = serviced_at;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_detail(String status_detail) {
        this.status_detail = status_detail;
    }

    public void setStatus_info(String status_info) {
        this.status_info = status_info;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setTime_len(int time_len) {
        this.time_len = time_len;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnit_hint(String unit_hint) {
        this.unit_hint = unit_hint;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_skill_id(int user_skill_id) {
        this.user_skill_id = user_skill_id;
    }

    /**
     * Comment attached to an order. It must stay Serializable, because the order holds it in a
     * field, and Java serialization of a non-null field whose type is not serializable throws
     * NotSerializableException.
     */
    public static class CommentBean implements Serializable {
        /**
         * content :
         * label : []
         * star : 0
         * star_hint :
         */

        private String content;
        /**
         * An int, so only whole stars fit; the top-level CommentBean's 4.5 could not be stored
         * here without rounding.
         */
        private int star;
        private String star_hint;
        private List<String> label;

        public String getContent() {
            return content;
        }

        /**
         * Returns the stored list itself, or null when it was never set.
         */
        public List<String> getLabel() {
            return label;
        }

        public int getStar() {
            return star;
        }

        public String getStar_hint() {
            return star_hint;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLabel(List<String> label) {
            this.label = label;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public void setStar_hint(String star_hint) {
            this.star_hint = star_hint;
        }
    }
}

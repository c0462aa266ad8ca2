/*
 * Holds one page of an order list: the order rows, the page number, a total count and a flag
 * saying whether more pages follow. Each row is an OrderBean of flat fields plus a nested
 * CommentBean. Both classes are plain holders with getters and setters and no logic, so any checks
 * on missing or empty values fall to the code that reads them.
 */
package com.bralefen.yuewan.reserve.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The page wrapper. Its fields stay null, false or zero until set, so a fresh instance reads as an
 * empty last page with no list at all.
 */
public class OrderListBean extends BaseBean {
    /**
     * Rows of this page, in the order they were set. The field can be null when nothing was set,
     * so readers should check it before iterating.
     */
    private List<OrderBean> list;
    /**
     * True when another page can be requested after this one. It defaults to false, which callers
     * would take as "no further pages".
     */
    private boolean         more;
    /**
     * Index of this page as set by the producer. Nothing here checks it against total.
     */
    private int             page;
    /**
     * Total count as set by the producer. It is kept apart from the size of list, so the two may
     * differ.
     */
    private int             total;

    public List<OrderBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public boolean isMore() {
        return more;
    }

    /**
     * One order row. Field names keep their underscore spelling and are exposed through matching
     * get and set methods, so a rename of a field, getter or setter has to be carried to every
     * place that reads or fills it.
     */
    public static class OrderBean {
        private int          anchor_id;
        /**
         * Nested comment object. It stays null when the row carries none, so check it before use.
         */
        private CommentBean  comment;
        private String       completed_at;
        private String       created_at;
        private String       dcsn;
        /**
         * Held as an int rather than a boolean, so read it by comparing values and not as a true
         * or false flag.
         */
        private int          is_comment;
        private String       num;
        private int          order_from;
        private int          order_id;
        private String       pay_at;
        /**
         * Stored as a whole int with no unit or scale in this class, so any formatting for display
         * happens where it is shown.
         */
        private int          price;
        private String       remark;
        private String       service_name;
        private String       service_time;
        /**
         * The status fields are three separate strings, status, status_detail and status_info,
         * each set independently with no check that they agree.
         */
        private String       status;
        private String       status_detail;
        private String       status_info;
        private int          uid;
        private String       updated_at;
        private String       user_avatar;
        private String       user_name;
        private int          user_skill_id;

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

        public int getIs_comment() {
            return is_comment;
        }

        public String getNum() {
            return num;
        }

        public int getOrder_from() {
            return order_from;
        }

        public int getOrder_id() {
            return order_id;
        }

        public String getPay_at() {
            return pay_at;
        }

        public int getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }

        public String getService_name() {
            return service_name;
        }

        public String getService_time() {
            return service_time;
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

        public int getUid() {
            return uid;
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

        public void setAnchor_id(int anchor_id) {
            this.anchor_id = anchor_id;
        }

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

        public void setIs_comment(int is_comment) {
            this.is_comment = is_comment;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setOrder_from(int order_from) {
            this.order_from = order_from;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public void setPay_at(String pay_at) {
            this.pay_at = pay_at;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public void setService_time(String service_time) {
            this.service_time = service_time;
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

        public void setUid(int uid) {
            this.uid = uid;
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
    }

    public void setList(List<OrderBean> list) {
        this.list = list;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

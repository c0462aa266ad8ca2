/*
 * Holds a list of order entries, each a ListBean of strings and two int ids, with plain getters
 * and setters and no logic of its own. Values are stored and returned exactly as given, so nothing
 * is checked or converted. Strings and the list stay null, and ints stay 0, until something
 * assigns them.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class AcceptyOrderListBean extends BaseBean {


    /**
     * The getter returns the same reference that was set, so changes made through getList alter
     * this bean's contents. It is null until assigned.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One entry per order. It is static, so it can be created without an outer
     * AcceptyOrderListBean instance. Its int ids default to 0 when never set, and that cannot be
     * told apart from a real 0.
     */
    public static class ListBean {
        private String create_time_hint;
        private int demand_id;
        private String disp_status;
        private String disp_status_info;
        private String order_num_hint;
        private String skill_cover;
        private int skill_id;
        private String skill_name;
        private String text;

        public String getCreate_time_hint() {
            return create_time_hint;
        }

        public int getDemand_id() {
            return demand_id;
        }

        public String getDisp_status() {
            return disp_status;
        }

        public String getDisp_status_info() {
            return disp_status_info;
        }

        public String getOrder_num_hint() {
            return order_num_hint;
        }

        public String getSkill_cover() {
            return skill_cover;
        }

        public int getSkill_id() {
            return skill_id;
        }

        public String getSkill_name() {
            return skill_name;
        }

        public String getText() {
            return text;
        }

        public void setCreate_time_hint(String create_time_hint) {
            this.create_time_hint = create_time_hint;
        }

        public void setDemand_id(int demand_id) {
            this.demand_id = demand_id;
        }

        public void setDisp_status(String disp_status) {
            this.disp_status = disp_status;
        }

        public void setDisp_status_info(String disp_status_info) {
            this.disp_status_info = disp_status_info;
        }

        public void setOrder_num_hint(String order_num_hint) {
            this.order_num_hint = order_num_hint;
        }

        public void setSkill_cover(String skill_cover) {
            this.skill_cover = skill_cover;
        }

        public void setSkill_id(int skill_id) {
            this.skill_id = skill_id;
        }

        public void setSkill_name(String skill_name) {
            this.skill_name = skill_name;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}

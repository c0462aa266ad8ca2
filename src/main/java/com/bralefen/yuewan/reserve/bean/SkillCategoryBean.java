/*
 * Describes a skill category: a header entry and the list of skills under it, with createMock
 * builders for test data. The header type CateInfoBean extends the skill type SkillListBean. That
 * lets a header and its skills share one List<SkillListBean>, which is how ServeCategoryHelper
 * flattens server data for display.
 */
package com.bralefen.yuewan.reserve.bean;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class SkillCategoryBean extends BaseBean {

    /**
     * Builds a sample category: one mock header and five skill entries. Each entry comes from its
     * own createMock call, so the five are separate objects with equal values.
     */
    public static SkillCategoryBean createMock() {
        SkillCategoryBean bean = new SkillCategoryBean();
        bean.cate_info = CateInfoBean.createMock();
        bean.skill_list = new ArrayList<>();
        bean.skill_list.add(SkillListBean.createMock());
        bean.skill_list.add(SkillListBean.createMock());
        bean.skill_list.add(SkillListBean.createMock());
        bean.skill_list.add(SkillListBean.createMock());
        bean.skill_list.add(SkillListBean.createMock());
        return bean;
    }

    private CateInfoBean      cate_info;
    private List<SkillListBean> skill_list;

    public CateInfoBean getCate_info() {
        return cate_info;
    }

    public List<SkillListBean> getSkill_list() {
        return skill_list;
    }

    public void setCate_info(CateInfoBean cate_info) {
        this.cate_info = cate_info;
    }

    public void setSkill_list(List<SkillListBean> skill_list) {
        this.skill_list = skill_list;
    }

    /**
     * One skill entry. Its cover, id and name fields are protected so that CateInfoBean, including
     * its static mock builder, can set them directly.
     */
    public static class SkillListBean {
        /**
         * Sample skill with id 1 and cate_id 1, the same id as the mock header. Cover stays null
         * and auth_status and user_skill_id stay 0.
         */
        public static SkillListBean createMock() {
            SkillListBean bean = new SkillListBean();
            bean.id = 1;
            bean.cate_id = 1;
            bean.name = "王者荣耀";
            bean.unit = "H";
            return bean;
        }

        private int    auth_status;
        private int    cate_id;
        protected String cover;
        protected int    id;
        protected String name;
        private String unit;
        private int    user_skill_id;

        public int getAuth_status() {
            return auth_status;
        }

        public int getCate_id() {
            return cate_id;
        }

        public String getCover() {
            return cover;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public int getUser_skill_id() {
            return user_skill_id;
        }

        public void setAuth_status(int auth_status) {
            this.auth_status = auth_status;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUser_skill_id(int user_skill_id) {
            this.user_skill_id = user_skill_id;
        }
    }

    /**
     * Category header stored as a SkillListBean subclass, so headers and skills can share one list
     * and be told apart with instanceof. Besides pid, it inherits unit, cate_id and the other
     * skill fields.
     */
    public static class CateInfoBean extends SkillListBean {
        /**
         * Sample header with id 1 and pid 0. Cover, unit and cate_id keep their defaults.
         */
        public static CateInfoBean createMock() {
            CateInfoBean bean = new CateInfoBean();
            bean.id = 1;
            bean.pid = 0;
            bean.name = "电竞";
            return bean;
        }

        private int pid;

        /**
         * This override and the others in this class that call super only forward to the inherited
         * member. Behaviour is the same as in SkillListBean.
         */
        public String getCover() {
            return super.getCover();
        }

        public int getId() {
            return super.getId();
        }

        public String getName() {
            return super.getName();
        }

        public int getPid() {
            return pid;
        }

        public void setCover(String cover) {
            super.setCover(cover);
        }

        public void setId(int id) {
            super.setId(id);
        }

        public void setName(String name) {
            super.setName(name);
        }

        public void setPid(int pid) {
            this.pid = pid;
        }
    }
}
